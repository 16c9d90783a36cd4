/*
 * Lists the links stored as favorites and lets the user open one in the detail screen, switch to
 * the scrap list or go back to the main screen. The database adapter is opened in onCreate before
 * the list is read and closed in onDestroy. List rows, the detail intent and the restored scroll
 * position all use the same index into g_listItem. Every way out of this screen starts another
 * activity and finishes this one.
 */
package t2v.app.life.wisdom;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class FavoriteListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	int paramPosition = 0;
	
	public static final int MENU_PRE = Menu.FIRST;
	public static final int MENU_CALL = Menu.FIRST + 1;
	
	LinkDBAdapter g_linkDBAdapter;
	LinkListAdapter MyAdapter;
	
	ListView myListView;
	
	LinearLayout btnPre;
	LinearLayout btnFavorSort;
	LinearLayout btnScrap;
	
	TextView txHeadTitle;
	
	ArrayList<LinkInfo> g_listItem = new ArrayList<LinkInfo>();
	
	AdView adMob;
	ImageView t2vAdvert;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.screen_link_list);
        
        Intent intent = getIntent();
        // The detail screen is sent the tapped row under the same paramPosition key, and this
        // index scrolls the list back to that row.
        paramPosition = intent.getIntExtra("paramPosition", 0);
        
        adMob = (AdView) findViewById(R.id.ADMobAD);

        AdRequest adRequest = new AdRequest.Builder().build();
    	
   		adMob.loadAd(adRequest);
        
    	g_linkDBAdapter = new LinkDBAdapter(this);
    	g_linkDBAdapter.open();
    	
    	// The list is read once here, so rows changed elsewhere show only when the activity is
    	// created again.
    	g_listItem = DataListAdapter.getFavorLinkInfo(g_linkDBAdapter);
    	
    	setInit();
        
	}
	
	private void setInit() {
		
		btnPre = (LinearLayout)findViewById(R.id.btn_pre);
		btnFavorSort = (LinearLayout)findViewById(R.id.layout_favor_sort);
		btnScrap = (LinearLayout)findViewById(R.id.layout_scrap);
		
		txHeadTitle = (TextView)findViewById(R.id.head_title);
		txHeadTitle.setText(getString(R.string.lbl_tit_favorite));
		
		btnFavorSort.setVisibility(View.GONE);
		
		myListView = (ListView)findViewById(R.id.link_list);
		myListView.setOnItemClickListener(this);
		MyAdapter = new LinkListAdapter( this, R.layout.screen_link_list_item, g_listItem, LinkApp.LINK_CALL_PAGE_FAVOR, "" );
    	myListView.clearChoices();
    	myListView.setAdapter(MyAdapter);
    	myListView.setOnItemClickListener(this);
    	
    	btnPre.setOnClickListener(this);
    	btnScrap.setOnClickListener(this);
    	
    	myListView.setSelectionFromTop(paramPosition, 0);
    	
	}
	
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
        if (parent == myListView) {
        	Intent intent = new Intent(this, WisdomDetailActivity.class);
    		// The row position indexes g_listItem directly, which holds because the adapter was
    		// built from this same list.
    		intent.putExtra("paramLinkId", g_listItem.get(position).getLinkId());
    		intent.putExtra("paramCatId", g_listItem.get(position).getCatId());
    		intent.putExtra("paramCallPage", LinkApp.LINK_CALL_PAGE_FAVOR);
    		intent.putExtra("paramPosition", position);
        	startActivity(intent);
        	FavoriteListActivity.this.finish();
        }
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		menu.add(0, MENU_PRE, 0, R.string.lbl_menu_pre);
		menu.add(0, MENU_CALL, 0, R.string.lbl_menu_call);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		case MENU_PRE:
			FavoriteListActivity.this.onBackPressed();
			break;
		case MENU_CALL:
			HeadView.getCall(this);
			break;
		}
		
		// Returning false after handling either item still lets the menu close normally.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		if (v == btnPre) {
			FavoriteListActivity.this.onBackPressed();
		}
		else if (v == btnScrap) {
			Intent intent = new Intent(this, WebFavoriteListActivity.class);
			intent.putExtra("paramCallPage", LinkApp.LINK_CALL_PAGE_SCRAP);
			startActivity(intent);
			FavoriteListActivity.this.finish();
		}
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Each cleanup step has its own try block so a failure destroying the ad does not stop the
        // database from being closed.
        try {
        	if (adMob != null) {
        		adMob.destroy();
        		adMob = null;
        	}	
        } catch (Exception e) {}

        try {
	        if (g_linkDBAdapter != null) {
	        	g_linkDBAdapter.close();
	        }
        } catch (Exception e) {}
        
    }
    
    /**
     * Back does not return to the previous activity; it always opens WisdomActivity and finishes
     * this screen.
     */
    public void onBackPressed() {
    	 
    	Intent intent = new Intent(this, WisdomActivity.class);
		startActivity(intent);

    	FavoriteListActivity.this.finish();
    }
	
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
}
