/*
 * Shared header helpers for the app's screens. setHead and setHeadTitle look up header views in
 * the given activity and keep them in static fields, so each call replaces what an earlier
 * activity stored. movePageBoard opens a dialog for a typed message, posts it to the board URL on
 * a worker thread and reports the reply on the UI thread. setT2VAdvert reads saved advert data
 * from a local file and either hides the advert strip or fills its image and tap target. getCall
 * opens the phone dialer.
 */
package t2v.app.life.wisdom.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import t2v.app.life.wisdom.R;
import t2v.protocol.FileDbAccess;
import t2v.protocol.ServerInterface;
import t2v.util.CommUtil;
import t2v.var.SendParameter;

public class HeadView {
	/**
	 * These stay null until setHead runs, then point at views of the last activity passed to it.
	 */
	public static ImageView btnFavor;
	public static LinearLayout btnFavorSort;
	public static LinearLayout btnKeyWordSearch;
	public static LinearLayout btnHomePage;
	public static LinearLayout btnShare;	
	
	public static LinearLayout btnPre;
	public static LinearLayout btnHeadTitle;
	public static TextView txHeadTitle;
	public static ImageView t2vAdvert;
	public static LinearLayout layoutT2vAd;

	/**
	 * Exact reply, after trimming, that counts as an accepted board message; any other text is
	 * shown as a failure.
	 */
	static final String REULT_SUCCESS = "OK";
	static final int REQ_FAVOR_ADD = 1;
	static FileDbAccess fass = new FileDbAccess();
	
	ServerInterface sif = new ServerInterface();
	
	/**
	 * Returns true on every path, even when there is no network and no dialog opens, so the result
	 * does not tell whether a dialog was shown.
	 */
	public static boolean movePageBoard(final Activity act) {
		
		if (!CommUtil.isNetwork(act)) {

			CommUtil.setToastPosition(act,
					act.getString(R.string.err_conn_error));

		} else {

			LayoutInflater inflater = (LayoutInflater) act
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View layout = inflater.inflate(R.layout.screen_board_dialog,
					(ViewGroup) act.findViewById(R.id.layout_board));
			
			AlertDialog.Builder mDialog = new AlertDialog.Builder(act);

			mDialog.setView(layout);
			final EditText edContents = (EditText) layout.findViewById(R.id.board_contents);			
			edContents.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			
			TextView txBoardMsg = (TextView) layout
					.findViewById(R.id.board_tit_msg);
			CharSequence styledString = Html.fromHtml((String.format(act.getString(R.string.msg_board_info))));			
			txBoardMsg.setText(styledString);
			
			final AlertDialog ad = mDialog.create();
			
			// Asking for the keyboard in onShow means the edit field is already on screen when the
			// request is made.
			ad.setOnShowListener(new DialogInterface.OnShowListener() {
			    @Override
			    public void onShow(DialogInterface dialog) {
			     
			        InputMethodManager imm = (InputMethodManager)act.getSystemService(
			                            Context.INPUT_METHOD_SERVICE);
			        imm.showSoftInput(edContents, InputMethodManager.SHOW_IMPLICIT);
			      
			    }
			});			
				
			ad.show();
		
			
			final Button receipt = (Button) layout.findViewById(R.id.btn_receipt);
			receipt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					final ServerInterface sif = new ServerInterface();
					// Network is checked again on each tap, since it may have dropped while the
					// dialog was open.
					if (!CommUtil.isNetwork(act)) {
						CommUtil.setToastPosition(act, act.getString(R.string.err_conn_error));
						
					} else {

							final ArrayList<SendParameter> params = new ArrayList<SendParameter>();

							SendParameter sendParam = new SendParameter(
									LinkApp.getParamPgmname(),
									LinkApp.getT2vPgmname());
							params.add(sendParam);

							String contents = edContents.getText().toString().trim();
						

							// The text is trimmed first, so a message of only spaces counts as
							// empty and the dialog stays open with focus on the field.
							if (contents.equals("")) {
								edContents.requestFocus();
								CommUtil.setToastPosition(act, act.getString(R.string.msg_contents_madatory));
								return;
							}

							SendParameter sendParam1 = new SendParameter(
									LinkApp.getParamBoardContents(), contents);
							params.add(sendParam1);

						// The text goes to the server off the main thread, which may not wait on the
						// network, and the answer is shown back on it.
						new Thread() { public void run() {
						String resultMsg = null;
						try {
							resultMsg = sif.sendData(LinkApp
									.getBoardUrl(), params);
							// If sendData throws, or returns null so trim throws, the catch leaves
							// resultMsg null, which the UI step treats as a failed send.
							resultMsg = resultMsg.trim();
						} catch (Exception e) {
							Log.d(LinkApp.LOG_TAG, "Board Receipt Error ==> " + e.getMessage());
						}
						final String reply = resultMsg;
						act.runOnUiThread(new Runnable() { public void run() {
							// A failed send says so and keeps the dialog and its text for another try.
							if (reply == null) {
								CommUtil.setToastPosition(act, act.getString(R.string.msg_receipt_err));
								return;
							}
							// Any non-null reply clears the field and closes the dialog; a reply
							// of " OK " trims to OK and shows the success toast, anything else the
							// error toast.
							edContents.setText("");
							if (reply.equals(REULT_SUCCESS)) {
								CommUtil.setToastPosition(act, act.getString(R.string.msg_receipt_ok));
								
							} else {
								CommUtil.setToastPosition(act, act.getString(R.string.msg_receipt_err) );
							}
						
						ad.dismiss();
						} });
						} }.start();
					}					
				}
				
			});
		

		}

		return true;
	}
	
	
	public static void setHead(Context context) {
		// The context must be an Activity, or this cast fails.
		final Activity act = (Activity) context;
		// An id missing from the activity's layout leaves null in the matching field.
		btnPre = (LinearLayout) act.findViewById(R.id.btn_pre);
		btnHeadTitle = (LinearLayout) act.findViewById(R.id.layout_head_title);
		btnFavor = (ImageView) act.findViewById(R.id.btn_favor);
		btnFavorSort = (LinearLayout) act.findViewById(R.id.btn_favor_sort);
		btnKeyWordSearch = (LinearLayout) act.findViewById(R.id.btn_keyword_search);
		btnHomePage = (LinearLayout) act.findViewById(R.id.btn_home_page);	
		btnShare = (LinearLayout) act.findViewById(R.id.btn_share);
			
	}


	public static void getCall(Activity act) {
		// An empty tel: URI opens the dialer with no number filled in.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);

	}

	public static void setHeadTitle(Activity act, String title) {
		txHeadTitle = (TextView) act.findViewById(R.id.head_title);
		txHeadTitle.setText(title);

	}

	
    public static void setT2VAdvert(final Activity act) {
		   
		layoutT2vAd = (LinearLayout) act.findViewById(R.id.layout_t2vad);
		t2vAdvert = (ImageView) act.findViewById(R.id.t2v_ad);

		FileDbAccess fass = new FileDbAccess();

	    try {
	    	
	        // The advert data comes from a file saved earlier; this method only reads it and makes
	        // no network request.
	        String adInfo = fass.getFileRead(act, LinkApp.getAdInfoFileName());

	        // A missing or blank file, or one holding the server error marker, hides the whole
	        // advert strip.
	        if ( adInfo == null || adInfo.trim().equals("") || adInfo.equals(LinkApp.HTTP_SVR_ERROR)) {

	        	layoutT2vAd.setVisibility(View.GONE);

	        	
            } else {
                
    	        layoutT2vAd.setVisibility(View.VISIBLE);

    	        ArrayList <AdImageItem> imgArr = LinkApp.parseAdImage(adInfo);
        		
    		    // Every item loads into the same ImageView and overwrites its tag and listener, so
    		    // with two items a tap opens the second item's target URL. An empty list leaves
    		    // the strip visible with no image set here.
    		    for(int i = 0; i < imgArr.size(); i++) { 
    		    	
    		    	LinkApp.getImage(act, LinkApp.CONF_AD_SAVEIMG_URL + imgArr.get(i).imgName, t2vAdvert);	
    		    	t2vAdvert.setTag(imgArr.get(i).toUrl);
    		    	
    		    	t2vAdvert.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							 // A blank target URL makes the tap do nothing; otherwise the URL
							 // opens with ACTION_VIEW.
							 String uri = v.getTag().toString();
		                     if (!v.getTag().toString().trim().equals("")) {
		   					  Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		   					  act.startActivity(call);
		
		                     }
						}
    		    		
    		    	});
    		    }			
            }

	    } catch (IOException e1) {

	    	  // A read failure hides the strip and clears any image left from an earlier call.
	    	  layoutT2vAd.setVisibility(View.GONE);
	    	  t2vAdvert.setImageBitmap(null);	    	  
	    }
	 

	}


}
