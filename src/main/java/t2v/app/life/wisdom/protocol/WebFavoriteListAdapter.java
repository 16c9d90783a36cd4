/*
 * Binds a list of ScrapItem favorites to list rows, each showing a name with delete and share
 * buttons. getView fills each row and attaches click handlers that capture the row's position.
 * Delete asks for confirmation, removes the favorite from the WebFavorDBAdapter and from the
 * backing list, refreshes, and reveals the empty-state text once nothing remains. Share builds a
 * send intent and opens a chooser. The context must be an Activity, because the constructor casts
 * it.
 */
package t2v.app.life.wisdom.protocol;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import t2v.app.life.wisdom.R;
import t2v.app.life.wisdom.com.LinkApp;
import t2v.app.life.wisdom.com.ScrapItem;
import t2v.protocol.api.BitlyAndroid;

public class WebFavoriteListAdapter extends BaseAdapter {

	Context g_context;
	Activity g_act;

	AlarmManager g_aManager;
	ArrayList<ScrapItem> arSrc;

	LayoutInflater inflater;
	int layout;

	WebFavorDBAdapter g_db;

	public WebFavoriteListAdapter(Context context, int alayout, ArrayList<ScrapItem> aarSrc,WebFavorDBAdapter favordb) {
		g_context = context;
		g_act = (Activity)context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = aarSrc;
		layout = alayout;
		g_db = favordb;
	}

	@Override
	public int getCount() {
		// A null source list shows as zero rows.
		return (null == arSrc) ? 0 : arSrc.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed favorite id, the same value as getItemId, not the ScrapItem itself.
		return arSrc.get(position).getFavorId();
	}

	@Override
	public long getItemId(int position) {
		return arSrc.get(position).getFavorId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled view is offered. The listeners below are set on
		// every call, so a reused row acts on its new position.
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}

		View parentView = (View)parent.getParent();
		// The empty-state text is looked up in the container above the list, so that layout must
		// hold favorite_nodata.
		final TextView favorNodata = (TextView) parentView.findViewById(R.id.favorite_nodata);	
		
		TextView favorName = (TextView)convertView.findViewById(R.id.favorite_name);
		favorName.setText(arSrc.get(position).getFavorName());
		// The tag carries the row's URL alongside its visible name.
		favorName.setTag(arSrc.get(position).getFavorUrl());
		// Selecting the view lets a marquee ellipsize scroll, if the layout sets one.
		favorName.setSelected(true);

		LinearLayout btnDelete = (LinearLayout)convertView.findViewById(R.id.btn_favor_del);
		LinearLayout btnShare = (LinearLayout)convertView.findViewById(R.id.btn_favor_share);
		
		btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                new AlertDialog.Builder(g_act)
                .setIcon(R.drawable.ct008)
                .setTitle(arSrc.get(position).getFavorName())
                .setMessage(g_act.getString(R.string.msg_app_del))
                .setPositiveButton(g_act.getString(R.string.btn_app_del), new
                		DialogInterface.OnClickListener() {
                	
                	public void onClick(DialogInterface dialog, int which) {
                		try {
                			// The database row goes first. If that throws, the list is left
                			// untouched and the error is only logged.
                			g_db.deleteFavorite(arSrc.get(position).getFavorId());
                			arSrc.remove(position);
                			
                			notifyDataSetChanged();
                        	// For example, deleting the only remaining item leaves size 0, so the
                        	// empty-state text is shown.
                        	if(arSrc.size() == 0){
                        		favorNodata.setVisibility(View.VISIBLE); 
                        	}
		
                		} catch (Exception e) {
                			Log.d(LinkApp.LOG_TAG, "DB Delete Error ==> "+e.getMessage());
						}
                	}
                }).setNegativeButton(g_act.getString(R.string.btn_app_cancel), new
                		DialogInterface.OnClickListener() {
                	// Cancel does nothing beyond closing the dialog.
                	public void onClick(DialogInterface dialog, int which) { }
                }).show();                				
			}
		});
		
		btnShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Shortening goes to the network, so it runs off the main thread, and the chooser
				// opens back on it.
				final ScrapItem item = arSrc.get(position);
				new Thread() { public void run() {
				BitlyAndroid bitly = new BitlyAndroid();
				String shorten = item.getFavorUrl();
				// Even when shortening succeeds, the subject is the favorite's name and the text
				// is only the URL.
				try {
					shorten = bitly.getShortUrl(item.getFavorUrl());
				} catch(Exception e) {
					// keep the original URL if shortening fails
				}
				final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, item.getFavorName());
                intent.putExtra(Intent.EXTRA_TEXT, shorten);
                g_act.runOnUiThread(new Runnable() { public void run() {
                g_act.startActivity(Intent.createChooser(intent, g_act.getString(R.string.lbl_tit_share)));
                } });
				} }.start();
			}
		});
				
		return convertView;
	}

}
