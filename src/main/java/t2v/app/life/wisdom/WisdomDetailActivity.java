/*
 * Shows one link entry of a category under a header bar whose buttons share it, mark it as a
 * favorite, open its web page or keyword search, and go back. onCreate reads the caller's extras,
 * loads a banner ad and opens the link and favorite databases, then calls setInit, which needs
 * both databases open to read the category and link rows. Toggling a favorite writes to both
 * databases together, so the link's "Y"/"N" flag and the favorite table stay in step. Going back
 * rebuilds the calling list screen from paramCallPage and hands it paramPosition and the other
 * extras so it can restore its place.
 */
package t2v.app.life.wisdom;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import t2v.app.life.wisdom.com.FavorItem;
import t2v.app.life.wisdom.com.HeadView;
import t2v.app.life.wisdom.com.LinkApp;
import t2v.app.life.wisdom.com.LinkCategory;
import t2v.app.life.wisdom.com.LinkInfo;
import t2v.app.life.wisdom.protocol.DataListAdapter;
import t2v.app.life.wisdom.protocol.FavorDBAdapter;
import t2v.app.life.wisdom.protocol.LinkDBAdapter;
import t2v.util.CommUtil;

public class WisdomDetailActivity extends Activity implements View.OnClickListener{

	AdView adMob;
	ImageView t2vAdvert;
	TextView txLinkName, txLinkDesc;
	
	/**
	 * Extras from the launching screen, kept so they can be handed on to the web view screen and
	 * back to the caller.
	 */
	int paramLinkId = 0;
	int paramCatId = 0;
	String paramCallPage = "";
	String paramSearch = "";
	int paramPosition = 0;
	
	public static final int MENU_PRE = Menu.FIRST;
	public static final int MENU_CALL = Menu.FIRST + 1;  
	
	/**
	 * Loaded once in setInit and read by every click handler; both stay null until then.
	 */
	LinkInfo g_linkItem = null;
	LinkCategory g_catItem = null;
	LinkDBAdapter g_linkDBAdapter;
	FavorDBAdapter g_favorDBAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_link_detail);
		
        Intent intent = getIntent();
        paramLinkId   = intent.getIntExtra("paramLinkId", 0);
        paramCatId    = intent.getIntExtra("paramCatId", 0);
        // WisdomListActivity passes LINK_CALL_PAGE_LIST here, and onBackPressed picks the screen
        // to return to from this value.
        paramCallPage = intent.getStringExtra("paramCallPage");
        paramSearch   = intent.getStringExtra("paramSearch");
        paramPosition = intent.getIntExtra("paramPosition", 0);

		adMob = (AdView)findViewById(R.id.ADMobAD);
		AdRequest adRequest = new AdRequest.Builder().build();
		adMob.loadAd(adRequest);
        
        // Both adapters are opened before setInit because it queries g_linkDBAdapter and the
        // favorite handler writes to both; onDestroy closes them.
        g_linkDBAdapter = new LinkDBAdapter(this);
        g_linkDBAdapter.open();
        
        g_favorDBAdapter = new FavorDBAdapter(this);
        g_favorDBAdapter.open();
        
        setInit();
	}
	
	private void setInit(){
		g_catItem = DataListAdapter.getLinkCatInfo(g_linkDBAdapter, paramCatId);
		g_linkItem = DataListAdapter.getLinkInfo(g_linkDBAdapter, paramLinkId);
		
		// The header buttons are static fields of HeadView, so the visibility and listener setup
		// below acts on whatever views those fields hold after setHead.
		HeadView.setT2VAdvert(this);
		HeadView.setHead(this);
		HeadView.setHeadTitle(this, g_catItem.getCatName());
		HeadView.btnFavorSort.setVisibility(View.GONE);		
		HeadView.btnFavor.setVisibility(View.VISIBLE);
		HeadView.btnShare.setVisibility(View.VISIBLE);
		// Home page and keyword search start hidden and are shown only when the link has a target:
		// a non-null toUrl other than "1", or a non-blank LinkInfo30.
		HeadView.btnHomePage.setVisibility(View.GONE);
		HeadView.btnKeyWordSearch.setVisibility(View.GONE);
		
		if(g_linkItem.getToUrl() != null && !g_linkItem.getToUrl().equals("1")){
			HeadView.btnHomePage.setVisibility(View.VISIBLE);
		}
		if(g_linkItem.getLinkInfo30() != null && !g_linkItem.getLinkInfo30().trim().equals("")){
			HeadView.btnKeyWordSearch.setVisibility(View.VISIBLE);
		}
		
		txLinkName    = (TextView)findViewById(R.id.link_name);
		txLinkDesc    = (TextView)findViewById(R.id.link_desc);
		
		HeadView.btnShare.setOnClickListener(this);
		HeadView.btnFavor.setOnClickListener(this);
		HeadView.btnPre.setOnClickListener(this);
		HeadView.btnHomePage.setOnClickListener(this);
		HeadView.btnKeyWordSearch.setOnClickListener(this);
		
		txLinkName.setText(g_linkItem.getLinkName());
		txLinkName.setSelected(true);
		txLinkDesc.setText(g_linkItem.getLinkDesc());	
		
		// The "Y" flag that the favorite handler in onClick writes decides the starting icon and
		// tag.
		if(g_linkItem.getLinkInfo1().equals("Y")){
			setFavaorToggle(1);
		}else{
			setFavaorToggle(0);	
		}
	}
	
	/**
	 * Dispatches by identity against the static HeadView buttons that setInit wired to this
	 * listener.
	 */
	public void onClick(View v){ 
		if(v==HeadView.btnPre){
			onBackPressed(); 
		}else if(v==HeadView.btnShare){
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.msg_app_desc)+" "+g_linkItem.getLinkName());
			intent.putExtra(Intent.EXTRA_TEXT, g_linkItem.getLinkDesc());
			startActivity(Intent.createChooser(intent, getString(R.string.lbl_tit_share)));
		}else if(v==HeadView.btnFavor){
			// The button's tag holds the current state as 0 or 1, so toString then parseInt
			// recovers it; for example, tag 1 flips to 0 and the entry is removed.
			int favor = Integer.parseInt(HeadView.btnFavor.getTag().toString());
			if(favor==1){
				favor=0;
			}else{
				favor=1;
			}
			HeadView.btnFavor.setTag(favor);
			setFavaorToggle(favor);
			
			// The same item, built with 0 as its first value plus the link's category and link
			// ids, goes to both insertFavor and deleteFavor.
			FavorItem item = new FavorItem(0, g_linkItem.getCatId(), g_linkItem.getLinkId());
			
			if(favor==1){
				// The link flag and the favorite table change together, so the "Y" check in
				// setInit and the favorite list agree on the next visit.
				g_linkDBAdapter.updateFavor(g_linkItem.getLinkId(), "Y");
				g_favorDBAdapter.insertFavor(item);
				CommUtil.setToastPosition(this, getString(R.string.msg_favor_save));
			}else{
				g_linkDBAdapter.updateFavor(g_linkItem.getLinkId(), "N");
				g_favorDBAdapter.deleteFavor(item);
				CommUtil.setToastPosition(this, getString(R.string.msg_favor_del));
			}
		}else if(v==HeadView.btnHomePage){
			// Both web actions need a connection; offline, only a toast shows and this screen
			// stays open.
			if(CommUtil.isNetwork(this)){
        		Intent intent = new Intent(this, LinkViewActivity.class);
            	// The back-navigation extras go along so LinkViewActivity can carry them back;
            	// this branch passes the ids received in the intent, while keyword search passes
            	// the ids read from g_linkItem.
            	intent.putExtra("paramToUrl", g_linkItem.getToUrl());
                intent.putExtra("paramLinkId", paramLinkId);
                intent.putExtra("paramCatId", paramCatId);
                intent.putExtra("paramCallPage", paramCallPage);
                intent.putExtra("paramSearch", paramSearch);
                intent.putExtra("paramPosition", paramPosition);
                finish();
                startActivity(intent);
			}else{
				CommUtil.setToastPosition(this, getString(R.string.err_conn_error));
			}
		}else if(v==HeadView.btnKeyWordSearch){
			if(CommUtil.isNetwork(this)){
				Intent intent = new Intent(this, LinkViewActivity.class);
            	intent.putExtra("paramToUrl", g_linkItem.getLinkInfo30());
                intent.putExtra("paramLinkId", g_linkItem.getLinkId());
                intent.putExtra("paramCatId", g_linkItem.getCatId());
                intent.putExtra("paramCallPage", paramCallPage);
                intent.putExtra("paramSearch", paramSearch);
                intent.putExtra("paramPosition", paramPosition);
                startActivity(intent);
        		finish();
			}else{
				CommUtil.setToastPosition(this, getString(R.string.err_conn_error));
			}
		}
	}
	
	/**
	 * Sets both the icon and the 0/1 tag; onClick reads that tag, so a state change made here
	 * keeps the two in step.
	 */
	public void setFavaorToggle(int favor){
		if(favor==1){
			HeadView.btnFavor.setImageResource(R.drawable.wl11);
			HeadView.btnFavor.setTag(1);
		}else{
			HeadView.btnFavor.setImageResource(R.drawable.wl10);
			HeadView.btnFavor.setTag(0);
		}
	}
	
	// 메뉴만들기
    public boolean onCreateOptionsMenu(Menu menu) { 
    	super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_PRE,  Menu.NONE, R.string.lbl_menu_pre);
		menu.add(0, MENU_CALL, Menu.NONE, R.string.lbl_menu_call);
    	
		return true;
    }

    /**
     * Returns false after handling the item; MENU_CALL delegates to HeadView.getCall.
     */
    public boolean onOptionsItemSelected(MenuItem item) { 
     super.onOptionsItemSelected(item); 

     switch (item.getItemId()){
    	case MENU_PRE :  onBackPressed(); 	break;
    	case MENU_CALL :  HeadView.getCall(this); 	break;
     }
     
     return false;
    }  

    @Override
	public void onDestroy() {
		super.onDestroy();
		try{
			if(adMob!=null){
				adMob.destroy();
				adMob = null; 
			}
		}catch(Exception e){
		}
		
		try{
			if (g_linkDBAdapter != null) g_linkDBAdapter.close();
			if (g_favorDBAdapter != null) g_favorDBAdapter.close();
		}catch(Exception e){
			
		}	        
	}

    public void onConfigurationChanged(Configuration newConfig){
	     super.onConfigurationChanged(newConfig);
	}
    @Override
	public void onBackPressed() {
		if(paramCallPage.equals(LinkApp.LINK_CALL_PAGE_LIST)){
    		Intent intent = new Intent(WisdomDetailActivity.this, WisdomListActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("paramCatId", paramCatId);
            intent.putExtra("paramPosition", paramPosition);
            startActivity(intent);
    		finish();
    	}else if(paramCallPage.equals(LinkApp.LINK_CALL_PAGE_FAVOR)){
    		Intent intent = new Intent(WisdomDetailActivity.this, FavoriteListActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("paramPosition", paramPosition);
            startActivity(intent);
    		finish();
    	}else if(paramCallPage.equals(LinkApp.LINK_CALL_PAGE_SEARCH)){
    		Intent intent = new Intent(WisdomDetailActivity.this, SearchListActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.putExtra("paramSearch", paramSearch);
            intent.putExtra("paramPosition", paramPosition);
            startActivity(intent);
    		finish();
    	}
	}
}
