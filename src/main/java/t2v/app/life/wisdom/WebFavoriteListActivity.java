/*
 * Lists saved web favorites from a local SQLite store and opens a chosen one in the link viewer.
 * onCreate sets up the views, loads a banner ad, opens the database adapter and only then runs
 * favoriteQuery, which fills the list or shows a no-data message. The same database adapter is
 * handed to the list adapter and stays open until onDestroy closes it. The options menu opens the
 * add screen for a result, and a RESULT_OK from it re-runs the query so the new entry appears.
 * Back and the previous button both return to FavoriteListActivity rather than simply closing.
 */
package t2v.app.life.wisdom;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import t2v.app.life.wisdom.com.HeadView;
import t2v.app.life.wisdom.com.LinkApp;
import t2v.app.life.wisdom.com.ScrapItem;
import t2v.app.life.wisdom.protocol.DataListAdapter;
import t2v.app.life.wisdom.protocol.WebFavorDBAdapter;
import t2v.app.life.wisdom.protocol.WebFavoriteListAdapter;
import t2v.util.CommUtil;

public class WebFavoriteListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener
{
	ListView myListView;
    WebFavoriteListAdapter MyAdapter;
    TextView txMsg;
    LinearLayout btnPre;
    Cursor g_favorinfo_cursor; 
    /**
     * Indexed by list position in onItemClick, so it must stay in the order the list adapter
     * shows.
     */
    ArrayList<ScrapItem> g_favorinfo_arr; 
    /**
     * Opened in onCreate, shared with the list adapter, and closed in onDestroy.
     */
    WebFavorDBAdapter favorDBAdapter; 
    ViewFlipper g_flipper;
    int g_viewCount=0;
   
	AdView adMob;
	
	int    paramMenuIndex=0;
	int    paramCatId=0;
    

    /**
     * Request code for the add screen; onActivityResult reloads the list only for this code.
     */
    static final int REQ_FAVOR_ADD = 1;

    /**
     * Item ids for the options menu, matched in onOptionsItemSelected.
     */
    public static final int MENU_SCRAP_ADD = 1,MENU_CALL=2,MENU_BOARD=3;         
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
       	setContentView(R.layout.screen_favor_list);
       	
        setInit();
       
        //-- 애드몹 광고 
       	adMob = (AdView)findViewById(R.id.ADMobAD);
		AdRequest adRequest = new AdRequest.Builder().build();
		adMob.loadAd(adRequest);
		
		//-------------------------------------------------------------------------------------
	    //  SQLite 연결
		//  getReadableDatabase(),  getWritableDatabase() 안쓰고 open() 사용
		//-------------------------------------------------------------------------------------
		favorDBAdapter = new WebFavorDBAdapter(this);
		// The adapter has to be open before favoriteQuery reads from it.
		favorDBAdapter.open();
		favoriteQuery();
	}
	private void setInit()
	{
		
		btnPre = (LinearLayout)findViewById(R.id.btn_pre);
		btnPre.setOnClickListener(this);
		
		//리스트 
		txMsg=  (TextView)findViewById(R.id.favorite_nodata);
		myListView =  (ListView)findViewById(R.id.favor_list);
        myListView.setOnItemClickListener(this);

	}
	
	
	private void favoriteQuery()
	{
		g_favorinfo_arr = DataListAdapter.getFavoriteList(favorDBAdapter);
		// 보여줄 레코드가 존재할 때만 
		if (g_favorinfo_arr != null)
		{
			txMsg.setVisibility(View.GONE); 
			myListView.setVisibility(View.VISIBLE); 
	        // A fresh adapter is built on every query, so a reload after adding replaces the whole
	        // list.
	        MyAdapter = new WebFavoriteListAdapter(this,R.layout.screen_favor_list_item,g_favorinfo_arr,favorDBAdapter );
	      	myListView.setAdapter(MyAdapter); 
	      	MyAdapter.notifyDataSetChanged();
		}	
		else
		{
			txMsg.setVisibility(View.VISIBLE); 
		}
	}

	//---------------------------------------------------------------------------
	// 리스트 클릭시 
	//---------------------------------------------------------------------------
	@Override
	public void onItemClick(AdapterView<?> listView, View view, int nPosition, long id) 
	{	
        if (listView == myListView)
        {
        	// Only rows with a positive item id open; the position then reads the URL and name
        	// straight from g_favorinfo_arr.
        	int nId = (int) listView.getItemIdAtPosition(nPosition);
        	if (nId > 0)
        	{
        		// Without a network the viewer is not opened and a connection error toast is
        		// shown.
        		if(CommUtil.isNetwork(WebFavoriteListActivity.this))
	      		{
		        	Intent intent = new Intent(WebFavoriteListActivity.this,LinkViewActivity.class);
		        	intent.putExtra("paramCallPage",LinkApp.LINK_CALL_PAGE_SCRAP);
		            intent.putExtra("paramToUrl",g_favorinfo_arr.get(nPosition).getFavorUrl()); 
		            intent.putExtra("paramLinkName",g_favorinfo_arr.get(nPosition).getFavorName());
		            startActivity(intent);
		            // Finishing lets the viewer replace this screen rather than stack on it.
		            finish();
	      		}else
	      		{
	      			CommUtil.setToastPosition(WebFavoriteListActivity.this, getString(R.string.err_conn_error));
	      		}
        	}
        }
    }

	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {

		// The result code is checked first, so a cancelled add does nothing and only RESULT_OK
		// with REQ_FAVOR_ADD reloads the list.
		switch(resultCode){
		case RESULT_CANCELED:

			break;
		
		case RESULT_OK:
			switch (requestCode)
			{
				case REQ_FAVOR_ADD:
					favoriteQuery();
				break;
			}
			break;
		default:
		    break;
		}
	
	}
		

	//-------------------------------------------------------------------------------------
	// 메뉴 
	//-------------------------------------------------------------------------------------
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) 
	 {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_SCRAP_ADD, 0, R.string.lbl_tit_favor_add);
		menu.add(0, MENU_CALL, 0, R.string.lbl_menu_call);
		menu.add(0, MENU_BOARD, 0, R.string.lbl_menu_board);
		return true; 
	 } 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) 
	 {
			super.onOptionsItemSelected(item);
		    switch (item.getItemId()) 
		    { 
		    
		    	case MENU_SCRAP_ADD:
		    	{
	               	Intent intent = new Intent(this, ScrapActivity.class);
	               	intent.putExtra("paramTrsType", LinkApp.LINK_TRSTYPE_INSERT);
	               	// Started for a result so that a successful add triggers a reload in
	               	// onActivityResult.
	               	startActivityForResult(intent,REQ_FAVOR_ADD);
		    		break; 
		    	}
		    	case MENU_CALL:
		    		HeadView.getCall(this);
		    		break;
		    	case MENU_BOARD:
		    		HeadView.movePageBoard(this);
		    		break;
	          
		    } 
		   return false; 
	     } 
		 //-------------------------------------------------------------------------------------
		// 버튼 
		//-------------------------------------------------------------------------------------
		@Override
		public void onClick(View v) 
		{
			if(v==btnPre)
			{
				onBackPressed();
			}
			
		}
		
	  	@Override 
		public void onBackPressed()
		{
		    // Back always opens the favorites list screen and finishes this one instead of
		    // returning to whatever started it.
		    Intent intent = new Intent(this, FavoriteListActivity.class);
	        startActivity(intent);
	        finish();
		    
		} 
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
		}
		@Override
		public void onDestroy() 
		{
			super.onDestroy();
	       // SQLite 연결 해제
			if(favorDBAdapter!=null){
				favorDBAdapter.close();
			}
			
			// Ad teardown is wrapped so that an exception from it is swallowed in the last step of
			// destruction.
			try {
				if (adMob!= null) {
					adMob.destroy();
					adMob= null;
				}
			} catch (Exception e) {
			}

		}
}
