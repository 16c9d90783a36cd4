/*
 * Feeds the main ListView with LinkCategory rows, showing each category's name, description and
 * link count. Tapping a row's next button starts WisdomListActivity with the category id and row
 * position, then finishes the hosting activity. The LinkDBAdapter handed in is only stored; rows
 * come from the prepared list.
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
import t2v.app.life.wisdom.WisdomListActivity;
import t2v.app.life.wisdom.com.LinkCategory;

public class LinkListForMainAdapter extends BaseAdapter {

	Context g_context;
	Activity g_act;
	LayoutInflater inflater;

	ArrayList<LinkCategory> arSrc;

	int layout;
	LinkDBAdapter g_db;
	
	public LinkListForMainAdapter(Context context, int alayout, ArrayList<LinkCategory> aarSrc, LinkDBAdapter anDB) {
		
		g_context = context;
		// The context is cast to Activity and later used to start and finish screens, so a
		// non-Activity context fails here.
		g_act = (Activity)context;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = aarSrc;
		layout = alayout;
		
		g_db = anDB;
	}


	public int getCount() {
		return arSrc == null? 0 : arSrc.size();
	}


	public Object getItem(int position) {
		// Both getItem and getItemId return the category id.
		return arSrc.get(position).getCatId();
	}


	public long getItemId(int position) {
		return arSrc.get(position).getCatId();
	}


	public View getView(final int position, View convertView, ViewGroup parent) {
		if ( convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		
	    TextView   txLinkName    = (TextView)convertView.findViewById(R.id.link_name);
	    TextView   txLinkDesc    = (TextView)convertView.findViewById(R.id.link_desc);
		TextView   txLinkCount    = (TextView)convertView.findViewById(R.id.link_count);

		ImageView  btnNext    = (ImageView)convertView.findViewById(R.id.btn_next);
		
		String desc = arSrc.get(position).getCatDesc();
		// A null description becomes an empty string so a recycled row never keeps an old
		// description.
		if ( desc == null)
			desc = "";

		txLinkDesc.setText( desc );
		txLinkName.setText( arSrc.get(position).getCatName() );
		// The count comes from the LinkCategory object, not from a fresh query.
		txLinkCount.setText( Integer.toString(arSrc.get(position).getCatCnt())  );
				
		btnNext.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(g_act, WisdomListActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is added before the category id and position extras; the
				// current activity is then finished.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("paramCatId",arSrc.get(position).getCatId());
				intent.putExtra("paramPosition",position);
				g_act.startActivity(intent);
				g_act.finish();
				}
		});

		
		return convertView;
	}
}
