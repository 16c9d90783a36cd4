/*
 * Feeds a ListView with LinkInfo rows, showing a favourite marker, the name and the description
 * for each, and opens a detail screen when a row's next button is tapped. callPage, searchName and
 * the tapped position travel with the link and category ids to WisdomDetailActivity, and the
 * hosting activity is then finished.
 */
package t2v.app.life.wisdom.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import t2v.app.life.wisdom.R;
import t2v.app.life.wisdom.WisdomDetailActivity;
import t2v.app.life.wisdom.com.LinkInfo;

public class LinkListAdapter extends BaseAdapter {
	
	Context g_context;
	Activity g_act;
	LayoutInflater inflater;

	ArrayList<LinkInfo> arSrc;
	int layout;
	String g_callpage = "";
	String g_searchName = "";
	
	public LinkListAdapter(Context context, int alayout, ArrayList<LinkInfo> aarSrc, String callPage, String searchName) {
		
		g_context = context;
		// The context must be an Activity, because it is cast here and later used to start and
		// finish activities.
		g_act = (Activity)context;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = aarSrc;
		layout = alayout;
		
		g_callpage = callPage;
		g_searchName = searchName;
	}


	public int getCount() {
		return arSrc == null? 0 : arSrc.size();
	}


	public Object getItem(int position) {
		// Both getItem and getItemId return the link id rather than the LinkInfo object.
		return arSrc.get(position).getLinkId();
	}


	public long getItemId(int position) {
		return arSrc.get(position).getLinkId();
	}


	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused as is, so every field below is reset on each call to avoid
		// showing a previous row's data.
		if ( convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		
		ImageView  imgFavor  = (ImageView)convertView.findViewById(R.id.favor_yn);
		TextView   txLinkName    = (TextView)convertView.findViewById(R.id.link_name);
		TextView   txLinkDesc    = (TextView)convertView.findViewById(R.id.link_desc);
		ImageView  btnNext  = (ImageView)convertView.findViewById(R.id.btn_next);

		// INVISIBLE rather than GONE keeps the icon's space, so text stays aligned whether or not
		// the link is a favourite.
		if ( arSrc.get(position).getLinkInfo1().equals("Y") )
		{
			imgFavor.setVisibility( View.VISIBLE );
		}
		else
		{
			imgFavor.setVisibility( View.INVISIBLE );
		}
		
		txLinkName.setText( arSrc.get(position).getLinkName() );
		txLinkDesc.setText( arSrc.get(position).getLinkDesc() );
		
		// A fresh listener replaces the earlier one on a recycled view, so the captured position
		// always matches the row now shown.
		btnNext.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(g_act, WisdomDetailActivity.class);
				intent.putExtra("paramLinkId",arSrc.get(position).getLinkId());
				intent.putExtra("paramCatId",arSrc.get(position).getCatId());
				intent.putExtra("paramCallPage",g_callpage);
				intent.putExtra("paramPosition",position);
				intent.putExtra("paramSearch",g_searchName);
				g_act.startActivity(intent);
				// The list screen is finished after the detail screen starts.
				g_act.finish();
				}
		});

		
		return convertView;
	}
}
