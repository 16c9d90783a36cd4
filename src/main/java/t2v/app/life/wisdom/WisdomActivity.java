/*
 * Main screen: lists link categories with their counts from local SQLite and offers search,
 * favorites and a shared board. onCreate loads a banner, opens the link and favorite database
 * adapters, runs the favorite update calls and reads the categories, and only then builds the list
 * in setInit, since the list adapter is made from g_listItem. It then may open a notice screen and
 * an upgrade screen, and prepares two interstitial ads, one of them shown on back press. Choosing
 * a category, a search or favorites starts the next screen and finishes this one, while the board
 * screen opens on top of it.
 */
package t2v.app.life.wisdom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import t2v.app.life.wisdom.com.BuildDBVersionItem;
import t2v.app.life.wisdom.com.LinkApp;
import t2v.app.life.wisdom.com.LinkCategory;
import t2v.app.life.wisdom.protocol.DataListAdapter;
import t2v.app.life.wisdom.protocol.FavorDBAdapter;
import t2v.app.life.wisdom.protocol.LinkDBAdapter;
import t2v.app.life.wisdom.protocol.LinkListForMainAdapter;
import t2v.util.CommUtil;

public class WisdomActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener 
{

	LinkListForMainAdapter MyAdapter;
	EditText edSearchName;
	LinearLayout btnSearch;
	LinearLayout btnFavor;
	LinearLayout btnBoard;
	ListView myListView;
	LinkDBAdapter    g_linkDBAdapter;
	FavorDBAdapter    g_favorDBAdapter;
	/**
	 * Replaced in onCreate by the category list; onItemClick reads the category id from it by list
	 * position.
	 */
	ArrayList<LinkCategory> g_listItem = new ArrayList<LinkCategory>();
	ImageView t2vAdvert; 
	boolean isExit = false;
	
	AdView adMob; 
	
	/**
	 * Row to scroll to, read from the launching intent and applied in setInit; onItemClick passes
	 * the clicked position on under the same extra name.
	 */
	int paramPosition=0;
	/**
	 * Filled by setUpgrade from the app properties and compared there with the version stored in
	 * the database.
	 */
	int g_buildVersion=1;

	public static final int MENU_FAVOR = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		Intent param = getIntent();
		paramPosition = param.getIntExtra("paramPosition",0);
		
		//-- 애드몹 광고 
       	adMob = (AdView)findViewById(R.id.ADMobAD);
		AdRequest adRequest = new AdRequest.Builder().build();
		adMob.loadAd(adRequest);
       	
		//-- DB 접속 
		g_linkDBAdapter = new LinkDBAdapter(this);
		// Both adapters must be open before the favorite update and the category query that
		// follow.
		g_linkDBAdapter.open();
		g_favorDBAdapter = new FavorDBAdapter(this);
		g_favorDBAdapter.open();
	    // Favor DB UDPDATE  
		g_linkDBAdapter.initUpdateFavorAll();
		// 즐겨찾기 정보 업데이트
		DataListAdapter.setFavor(g_linkDBAdapter, g_favorDBAdapter);
		// 메인 화면에 사용할 목록 정보 Array 로 가져오기
		g_listItem =  DataListAdapter.getCategoryForCount(g_linkDBAdapter);
		
		// Runs after g_listItem is loaded, because the list adapter is built from it.
		setInit();
	    
	    // 공지사항 보기 
		viewNotice();
		
	    // 소프트웨어 업그레이드 
		setUpgrade();
	
		// Tnk 종료 광고
		TnkSession.prepareInterstitialAd(this, "on_exit");
		// 애드몹 광고
		LinkApp.interstitialAd  = new InterstitialAd(this);
		LinkApp.interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// The listener is attached before the first load so it is in place for that request.
		LinkApp.setAdmobAdListner();
		LinkApp.loadInterstitial();

	}

	
	private void setInit()
	{
		edSearchName = (EditText)findViewById(R.id.search_name);
		btnSearch = (LinearLayout)findViewById(R.id.btn_search);
		btnFavor = (LinearLayout)findViewById(R.id.btn_favor);
		btnBoard = (LinearLayout)findViewById(R.id.btn_board);
		
		myListView =  (ListView)findViewById(R.id.link_list);
		myListView.setOnItemClickListener(this);
		
        MyAdapter = new LinkListForMainAdapter(this,R.layout.screen_link_listformain_item, g_listItem, g_linkDBAdapter);
        myListView.clearChoices();
		myListView.setAdapter(MyAdapter);
		
		btnSearch.setOnClickListener(this);
		btnFavor.setOnClickListener(this);
		btnBoard.setOnClickListener(this);
		
		myListView.setOnItemClickListener(this);
		
		// Applied after setAdapter so the rows exist when the list scrolls to paramPosition.
		myListView.setSelectionFromTop(paramPosition,0);
		

	}
	/**
	 * Opens the upgrade screen only when the build version from the properties is greater than the
	 * stored one and a network is present; stored 3 and property 4 starts it with both values and
	 * request code 1, while equal values do nothing.
	 */
	private void setUpgrade(){
		
		BuildDBVersionItem dbVersion = g_linkDBAdapter.getBuidDBVersion();
		// The properties are loaded before getBuildVersion is read.
		LinkApp.getLinkProperty(this);
		g_buildVersion =LinkApp.getBuildVersion();
		// 해당프로그램 버전보다 큰경우에만 업그레이드 프로그램 호출
		if( g_buildVersion > dbVersion.buildVersion  )
		{
			// 네트워크 연결시에만 업그레이드 
			if(CommUtil.isNetwork(WisdomActivity.this)){
				// 업그레이드 호출 
				Intent intent = new Intent(WisdomActivity.this, AppVersionUpgradeActivity.class);
		    	intent.putExtra("paramCurrVersion", dbVersion.buildVersion);
		    	intent.putExtra("paramLastVersion", g_buildVersion);    		
		    	startActivityForResult(intent, 1);
			}
		}
	}
    private void viewNotice()
	{
    	// The properties are loaded here because the notice date and type come from them.
    	LinkApp.getLinkProperty(WisdomActivity.this);
    	// Stays empty when no notice date is stored, and an empty value always lets the notice
    	// show.
    	String chkDate="";
		try 
		{
	    	if(CommUtil.isNetwork(WisdomActivity.this))
	   		{
	    		// The next notice date is derived from the stored date and type only when a date
	    		// exists.
	    		if(!(LinkApp.getNotiDate().trim()).equals(""))
	    			chkDate =CommUtil.getDateTerm(LinkApp.getNotiDate(), LinkApp.getNotiType());
	    		// 공지사항 보여줄 조건 체크
	    		if(CommUtil.stringToUnixStartTime(CommUtil.getCurrentDate())>= CommUtil.stringToUnixStartTime(chkDate) || chkDate.equals("") ){
	    			// 공지사항 호출  
	    			final URL url = new URL("http://www.appserver.example/t2v_app_notice_lian.php");
	    			// The probe runs off the main thread, which may not wait on the network, and the
	    			// notice screen is opened back on it.
	    			new Thread() { public void run() {
		    		// The connection is opened only to check that the notice page answers HTTP
		    		// 200; the notice screen then loads the page itself with the market type
		    		// appended.
		    		HttpURLConnection conn = null;
		    		try {
		    		conn = (HttpURLConnection)url.openConnection();
					if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
					{
						runOnUiThread(new Runnable() { public void run() {
				        Intent intent =  new Intent(WisdomActivity.this, NoticeViewActivity.class);
				        String toURL = "http://www.appserver.example/t2v_app_notice_lian.php?"+ LinkApp.PARAM_MARKET_TYPE + "="+ LinkApp.getMarketType();
						intent.putExtra("paramToUrl",toURL);    
						startActivityForResult(intent,0);
						} });
					}
		    		} catch(Exception e) {
		    		} finally {
		    			// Disconnects in finally so the connection is released whether the probe
		    			// succeeds, fails or throws; any failure simply shows no notice.
		    			if(conn != null) conn.disconnect();
		    		}
	    			} }.start();
	   			}
	   		}
		}catch(Exception e){
			
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int nPosition, long id) 
	{
        // Rejects negative positions before indexing g_listItem.
        if (listView == myListView  && nPosition >=0)
        { 
        	LinkApp.getAddViewCount(WisdomActivity.this);
        	Intent intent = new Intent(WisdomActivity.this,WisdomListActivity.class);
			// Each navigation from this screen starts the next one and finishes this one, so it is
			// rebuilt when returned to.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("paramCatId",g_listItem.get(nPosition).getCatId());
            intent.putExtra("paramCallPage",LinkApp.LINK_CALL_PAGE_MAIN);
            intent.putExtra("paramPosition",nPosition);
			startActivity(intent);
			finish();
        }
    }
	@Override
	public void onClick(View v)
	{
		if(v == btnSearch)
		{
			// A search needs non-blank text; otherwise focus returns to the field with a toast.
			if(edSearchName.getText()==null || edSearchName.getText().toString().trim().equals(""))
			{
				edSearchName.requestFocus();
				CommUtil.setToastPosition(WisdomActivity.this, getString(R.string.msg_search_madatory));
			}
			else
			{
				// 키보드 감추기
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the search screen replaces this one.
				imm.hideSoftInputFromWindow(edSearchName.getWindowToken(), 0);

				Intent intent = new Intent(WisdomActivity.this,SearchListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        intent.putExtra("paramSearch",edSearchName.getText().toString().trim());
				startActivity(intent);
				finish();
			}
		}
		else if(v == btnBoard)
		{
			if(CommUtil.isNetwork(this))
			{
				Intent i = new Intent(WisdomActivity.this,ShareLinkViewActivity.class);
				isExit = false;
				// Unlike the other buttons, the board screen opens without finishing, so back
				// returns here.
				startActivity(i);
			}
			else
			{
				CommUtil.setToastPosition(this, getString(R.string.err_conn_error));
			}
		}
		else if(v == btnFavor)
		{
			Intent intent = new Intent(WisdomActivity.this,FavoriteListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
		
	}
	public void onDestroy() 
	{
		super.onDestroy();
		// 구글 애드몹 광고 release
		try {
			// Ad and database teardown sit in separate try blocks, so an exception from the ad
			// does not skip closing the databases.
			if (adMob!= null) {
				adMob.destroy();
				adMob= null;
			}
		} catch (Exception e) {
		}
		
		// SQLite 연결 해제
		try
		{
			if(g_linkDBAdapter!=null){
				g_linkDBAdapter.close();
			}
			if(g_favorDBAdapter!=null){
				g_favorDBAdapter.close();
			}
		}
		catch(Exception e){}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	//-------------------------------------------------------------------------------------
	// 북마크 메뉴
	//-------------------------------------------------------------------------------------
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) 
	 {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_FAVOR, 0, R.string.lbl_menu_favor);
		return true; 
	 } 
	 //-------------------------------------------------------------------------------------
	// 메뉴 이벤트 
	//-------------------------------------------------------------------------------------
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) 
	 {
			super.onOptionsItemSelected(item);
		    switch (item.getItemId()) 
		    { 
		    	case MENU_FAVOR:
		    	{
	               	// 즐겨찾기 리스트 
		        	Intent intent = new Intent(WisdomActivity.this,FavoriteListActivity.class);
		        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    		startActivity(intent);
		    		finish();
		    		break; 
		    	}

		    } 
		   return false; 
	     } 
	// Tnk 종료 광고 호출 
	@Override 
	public void onBackPressed(){

		// Back shows the exit ad instead of closing directly; the screen finishes only when the ad
		// closes with type 2 or fails, and any other close type keeps it open.
		TnkSession.showInterstitialAd(this, "on_exit", new TnkAdListener() { 

	            @Override 
	            public void onClose(int type) 
	            { 
	                if (type ==  2) 
	                	WisdomActivity.this.finish(); 

	            } 
	            @Override 
	            public void onLoad(){ 
	            	
	            } 
	            @Override 
	            public void onShow(){
	            }
	            @Override 
	            public void onFailure(int errorCode){ 
	           		WisdomActivity.this.finish();
	            } 

	        });
			
		
	}
	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 3 with RESULT_OK finishes this screen; the notice (0) and upgrade (1)
		// results fall to the default case and do nothing.
		switch(requestCode)
		{
			case 3:
				
				if(resultCode==RESULT_OK)
					finish();
		
				break; 
			default:
				break; 
		}
	}

}
