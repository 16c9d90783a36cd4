/*
 * Lists the links of one category, switchable between all links and favorites only, and opens the
 * detail screen for a tapped row. onCreate may show an interstitial, reads its extras, loads a
 * banner ad and opens the link database, after which setInit builds the header and fills the list.
 * The imgFavorSort tag holds the current mode as 0 or 1; getFavorValue flips it and requeries the
 * list. g_listItem always holds the rows the adapter shows, so tap positions index into it. Back
 * returns to WisdomActivity.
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

import t2v.app.life.wisdom.com.LinkApp;
import t2v.app.life.wisdom.com.LinkCategory;
import t2v.app.life.wisdom.com.LinkInfo;
import t2v.app.life.wisdom.protocol.DataListAdapter;
import t2v.app.life.wisdom.protocol.LinkDBAdapter;
import t2v.app.life.wisdom.protocol.LinkListAdapter;
import t2v.util.CommUtil;

public class WisdomListActivity extends Activity  implements AdapterView.OnItemClickListener, View.OnClickListener{

	ImageView t2vAdvert;
	LinearLayout btnPre, btnScrap, btnFavorSort;
	ImageView imgFavorSort;
	ListView myListView; 
	AdView adMob;
	TextView txHeadTitle;
	LinkListAdapter  MyAdapter;
	
	LinkDBAdapter g_linkDBAdapter;
	int paramCatId = 0;
	int paramPosition = 0;
	String paramCallPage = "";
	/**
	 * Rows currently bound to the list; each requery replaces it along with the adapter.
	 */
	ArrayList<LinkInfo> g_listItem = new ArrayList<LinkInfo>();
	LinkCategory g_catItem = null;
	
	public static final int MENU_PRE   	= Menu.FIRST;
	public static final int MENU_FAVOR  	= Menu.FIRST + 1;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_link_list);
		
		// Whether the interstitial shows is decided by LinkApp.getIsAddView.
		boolean isAddView = LinkApp.getIsAddView(this);
        if(isAddView){
        	LinkApp.showInterstitial();
        }
        
        Intent intent = getIntent();
        paramCatId    = intent.getIntExtra("paramCatId", 0);
        paramPosition = intent.getIntExtra("paramPosition", 0);
        // Null when WisdomDetailActivity returns here, since it sends only the category and
        // position; setInit uses that null to restore the scroll position.
        paramCallPage = intent.getStringExtra("paramCallPage");
        
		adMob = (AdView)findViewById(R.id.ADMobAD);
		AdRequest adRequest = new AdRequest.Builder().build();
		adMob.loadAd(adRequest);
		
        g_linkDBAdapter = new LinkDBAdapter(this);
        g_linkDBAdapter.open();
        
        setInit();
	}
	
	private void setInit(){
		g_catItem = DataListAdapter.getLinkCatInfo(g_linkDBAdapter, paramCatId);
		
		btnPre   		= (LinearLayout)findViewById(R.id.btn_pre);
		btnScrap        = (LinearLayout)findViewById(R.id.layout_scrap);
		btnFavorSort 	= (LinearLayout)findViewById(R.id.layout_favor_sort);
		imgFavorSort 	= (ImageView)findViewById(R.id.img_favor_sort);
	    txHeadTitle     = (TextView)findViewById(R.id.head_title);
	    
	    txHeadTitle.setText(g_catItem.getCatName());

	    btnScrap.setVisibility(View.GONE);
	    
	    myListView = (ListView)findViewById(R.id.link_list);
		myListView.setOnItemClickListener(this);

		// The list is filled with all links before setFavaorToggle(0), so the mode shown matches
		// the tag 0 set just after.
		requeryForDisp();
		
	    btnPre.setOnClickListener(this);
	    btnFavorSort.setOnClickListener(this);
	    myListView.setOnItemClickListener(this);
	    
	    setFavaorToggle(0);
	    
        // 리스트의 위치를 설정한다.
        if(paramCallPage==null){
        	// Only a return from the detail screen restores the row; for example, paramPosition 7
        	// puts row 7 at the top, while an entry with a non-null paramCallPage starts at the
        	// top.
        	myListView.setSelectionFromTop(paramPosition, 0);
        }
	}
	
	public void setFavaorToggle(int favor){
		if(favor==1){
			imgFavorSort.setImageResource(R.drawable.wl06);
			imgFavorSort.setTag(1);
		}else{
			imgFavorSort.setImageResource(R.drawable.wl05);
			imgFavorSort.setTag(0);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// position indexes g_listItem, whichever mode is shown, and the detail screen gets that
		// row's link and category ids.
		if(parent == myListView) {
			
			Intent intent = new Intent(this, WisdomDetailActivity.class);
            intent.putExtra("paramLinkId", g_listItem.get(position).getLinkId());
            intent.putExtra("paramCatId", g_listItem.get(position).getCatId());
            intent.putExtra("paramCallPage", LinkApp.LINK_CALL_PAGE_LIST);
            // The list comes back in all-links order, so the position handed on is this link's row there.
            ArrayList<LinkInfo> allLinks = DataListAdapter.getLinkListInfo(g_linkDBAdapter, paramCatId, "D");
            for (int i = 0; i < allLinks.size(); i++)
            	if (allLinks.get(i).getLinkId() == g_listItem.get(position).getLinkId()) intent.putExtra("paramPosition", i);
            startActivity(intent);
    		finish();
    		
     	}
	}	
		
	/**
	 * requeryForDisp and requeryForFavor differ only in the query code, "D" for all links and "F"
	 * for favorites; each replaces the adapter and clears the choice state.
	 */
	private void requeryForDisp(){
		g_listItem = DataListAdapter.getLinkListInfo(g_linkDBAdapter, paramCatId, "D");
		
		MyAdapter = new LinkListAdapter(this, R.layout.screen_link_list_item, g_listItem, LinkApp.LINK_CALL_PAGE_LIST, ""); 
		myListView.clearChoices();
	    myListView.setAdapter(MyAdapter);
	}
	
	private void requeryForFavor(){
		g_listItem = DataListAdapter.getLinkListInfo(g_linkDBAdapter, paramCatId, "F");
		
		MyAdapter = new LinkListAdapter(this, R.layout.screen_link_list_item, g_listItem, LinkApp.LINK_CALL_PAGE_LIST, ""); 
		myListView.clearChoices();
	    myListView.setAdapter(MyAdapter);
	}

	public void onClick(View v){ 
		if(v==btnPre){
			onBackPressed(); 
		}else if(v==btnFavorSort){ 
	 		 getFavorValue();
		}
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
		}catch(Exception e){
			
		}	        
	}
    
    /**
     * Flips the mode before loading rows. Turning it off always reloads all links. Turning it on
     * loads favorites only if isLinkFavor finds some for this category; otherwise the shown rows
     * stay, a toast appears, and the icon already shows favorite mode.
     */
    private void getFavorValue(){
    	int favor = Integer.parseInt(imgFavorSort.getTag().toString());
		if(favor==1){
			favor=0;
		}else{
			favor=1;
		}
		imgFavorSort.setTag(favor);
		setFavaorToggle(favor);
			 
		if(favor==0){
			 requeryForDisp();
		}else if(g_linkDBAdapter.isLinkFavor(paramCatId)){
			 requeryForFavor();
		}else{
			 CommUtil.setToastPosition(this, getString(R.string.msg_notfound_favor));
		}
    }
	
	// 메뉴만들기
    public boolean onCreateOptionsMenu(Menu menu) { 
    	super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_PRE,  Menu.NONE, R.string.lbl_menu_pre);
		menu.add(0, MENU_FAVOR, Menu.NONE, R.string.lbl_menu_favor);
		return true;
    }

    /**
     * Returns false after handling; MENU_FAVOR toggles the same mode as the header button.
     */
    public boolean onOptionsItemSelected(MenuItem item) { 
     super.onOptionsItemSelected(item); 

     switch (item.getItemId()){
    	case MENU_PRE :  onBackPressed(); 	break;
    	case MENU_FAVOR :  getFavorValue(); 	break;
     }
     
     return false;
    }  

    public void onConfigurationChanged(Configuration newConfig){
	     super.onConfigurationChanged(newConfig);
	}
     
    @Override
	public void onBackPressed() {
    	Intent intent = new Intent(WisdomListActivity.this, WisdomActivity.class);
    	// Opened from the main screen, paramPosition is its row; from the detail, a row of this list.
    	if(paramCallPage!=null) intent.putExtra("paramPosition", paramPosition);
		startActivity(intent);
		finish();
	}
}
