/*
 * Lists links matching a search term from the LinkDBAdapter database under an AdMob banner. It
 * starts with paramSearch and paramPosition, runs the query, then scrolls back to that position.
 * The search button re-queries with the trimmed text. Tapping a row opens WisdomDetailActivity
 * with the term and row position so that screen can reopen this list at the same place, then
 * finishes; back always goes to WisdomActivity.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import t2v.app.life.wisdom.com.HeadView;
import t2v.app.life.wisdom.com.LinkApp;
import t2v.app.life.wisdom.com.LinkInfo;
import t2v.app.life.wisdom.protocol.DataListAdapter;
import t2v.app.life.wisdom.protocol.LinkDBAdapter;
import t2v.app.life.wisdom.protocol.LinkListAdapter;
import t2v.util.CommUtil;

public class SearchListActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {
	/**
	 * Option menu ids: MENU_PRE goes back, MENU_CALL calls HeadView.getCall.
	 */
	public static final int MENU_PRE = Menu.FIRST;	
	public static final int MENU_CALL = Menu.FIRST + 1;
	
	String paramSearch = "";
	int paramPosition = 0;
	
	TextView txHeadTitle,txNotfound;
	ImageView btnPre,btnSearch,t2vAdvert;	
	EditText edSearchName;
	ListView myListView;
	LinkDBAdapter g_linkDBAdapter;
	ArrayList<LinkInfo> g_listItem = new ArrayList<LinkInfo>();
	LinkListAdapter MyAdapter;
	AdView adMob;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_search_list);
		
		//get Intent parmeter
		Intent intent = getIntent();
		// paramSearch is null when the extra is absent; it is then passed as-is to the query and
		// setText.
		paramSearch = intent.getStringExtra("paramSearch");
		paramPosition = intent.getIntExtra("paramPosition",0);
		
		// [ AdMob Banner ] AdView Setting
		adMob = (AdView)findViewById(R.id.ADMobAD);
     	AdRequest adRequest = new AdRequest.Builder().build();
        adMob.loadAd(adRequest);
        
		//Database Sqlite Open 
		g_linkDBAdapter = new LinkDBAdapter(this);
		// The database must be open before setInit because requery reads from it at once.
		g_linkDBAdapter.open();
		
		setInit();
	}
	
	private void setInit(){			
		//위젯 ID Mapping
		btnPre = (ImageView)findViewById(R.id.btn_pre);
		txHeadTitle = (TextView)findViewById(R.id.head_title);
		txHeadTitle.setText(getString(R.string.lbl_tit_search));
		edSearchName = (EditText)findViewById(R.id.search_name);
		btnSearch = (ImageView)findViewById(R.id.btn_search);
		txNotfound = (TextView)findViewById(R.id.seach_nodata);
		myListView = (ListView)findViewById(R.id.link_list);
		myListView.setOnItemClickListener(this);
		
		//event 등록
		btnSearch.setOnClickListener(this);
		btnPre.setOnClickListener(this);
		txHeadTitle.setOnClickListener(this);
		myListView.setOnItemClickListener(this);
		
		// The query runs before setSelectionFromTop so the adapter already has rows to scroll to.
		requery();
		
		edSearchName.setText(paramSearch);
		edSearchName.setSelection(edSearchName.length());
		myListView.setSelectionFromTop(paramPosition, 0);
	}
	
	private void requery(){
		//리스트 항목을 ArrayList 전달받음
		g_listItem = DataListAdapter.getSearchLinkInfo(g_linkDBAdapter, paramSearch);
		//목록사용자를 위해 Adapter 객체 생성 
		MyAdapter = new LinkListAdapter(this, R.layout.screen_link_list_item, g_listItem,LinkApp.LINK_CALL_PAGE_SEARCH, paramSearch); 
		//Adapter 설정
		myListView.clearChoices();
		myListView.setAdapter(MyAdapter);
		// If no data
		if(g_listItem == null){
			myListView.setVisibility(View.GONE);
			txNotfound.setVisibility(View.VISIBLE);
		}else{
			myListView.setVisibility(View.VISIBLE);
			txNotfound.setVisibility(View.GONE);
		}		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) { 
		if(parent == myListView)	{		
			Intent intent = new Intent(this, WisdomDetailActivity.class);    				
			// position indexes g_listItem directly, as the adapter shows its rows in list order.
			intent.putExtra("paramLinkId", g_listItem.get(position).getLinkId());
			intent.putExtra("paramCatId", g_listItem.get(position).getCatId());
			intent.putExtra("paramCallPage", LinkApp.LINK_CALL_PAGE_SEARCH);
			intent.putExtra("paramSearch", paramSearch);
			intent.putExtra("paramPosition", position);
			startActivity(intent); 
			// This screen finishes, so the detail screen must rebuild it from paramSearch and
			// paramPosition to return here.
			finish();
		}	
	}

	@Override
	public void onClick(View v) {	
		if(v == btnPre || v == txHeadTitle){
			onBackPressed();
		}else if(v == btnSearch){	
			// Blank or space-only input shows a toast and keeps the previous results.
			if((edSearchName.getText() ==null) || edSearchName.getText().toString().trim().equals("")){
				edSearchName.requestFocus();
				CommUtil.setToastPosition(this, getString(R.string.msg_search_madatory));
				return;
			}			

			// paramSearch is updated before requery so both the new query and later item taps use
			// the new term.
			paramSearch = edSearchName.getText().toString().trim();
			//Hide Softkeyboard
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edSearchName.getWindowToken(), 0);
			
			requery();			
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();		

		//AdView destroy
		try{
			// Each release is wrapped separately so a failure in the ad view does not stop the
			// database from closing.
			if(adMob != null) {
				adMob.destroy();
				adMob = null;
			}
		}catch (Exception e) {}		
		
		//Database close
		try{
			if(g_linkDBAdapter != null){
				g_linkDBAdapter.close();				
			}
		}catch (Exception e) {}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_PRE, Menu.NONE, R.string.lbl_menu_pre);
		menu.add(Menu.NONE, MENU_CALL, Menu.NONE, R.string.lbl_menu_call);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		switch(item.getItemId()){	
			case MENU_PRE:
				onBackPressed();
				break;
			case MENU_CALL:
				HeadView.getCall(this);
				break;	
		}
		// Returns false even after handling MENU_PRE or MENU_CALL.
		return false;	
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(SearchListActivity.this, WisdomActivity.class);
		// Starts WisdomActivity explicitly rather than relying on the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}	
}
