/*
 * Shows a dialog for writing a board post, either a plain note or a shared link, and sends it to
 * the server. onCreate reads the write type, subject and URL from the launching intent before
 * setInit uses them to set the title and the URL field. Save checks the comment, and for a share
 * also the URL, then builds the parameter list, posts it on a worker thread and shows the server's
 * answer as a toast before finishing with RESULT_OK. Cancel and back both finish with
 * RESULT_CANCELED.
 */
package t2v.app.life.wisdom;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import t2v.app.life.wisdom.com.LinkApp;
import t2v.protocol.ServerInterface;
import t2v.util.CommUtil;
import t2v.var.SendParameter;

public class ShareActivity extends Activity implements View.OnClickListener 
{

	EditText edBoardSubect;
	EditText edBoardUrl;
	EditText edBoardComment;
	TextView txBoardTilte;
	Button btnSave;
	Button btnCancel;
	
	String   paramSubject=""; 
	String   paramUrl="";
	String   paramLinkName=""; 
	String   paramWriteType="";
	/**
	 * Used from the worker thread started by save, not from the main thread.
	 */
	ServerInterface g_sif = new ServerInterface(); 

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		// dialog 배경을 투명으로~
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 타이틀바 안보이게...
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Comes after requestWindowFeature, which Android accepts only before content is set.
		setContentView(R.layout.share_save_dialog);
		
		Intent param = getIntent();
		// Each extra is null when the caller did not supply it, and only the subject is given a
		// default below.
		paramWriteType = param.getStringExtra("paramWriteType");
		paramSubject = param.getStringExtra("paramSubject");
		paramUrl = param.getStringExtra("paramUrl");
		
		if(paramSubject==null) paramSubject ="";
		
		paramLinkName = param.getStringExtra("paramLinkName");
	
		setInit();
	}

	private void setInit() 
	{
		
		txBoardTilte = (TextView)findViewById(R.id.board_title);	
		edBoardUrl = (EditText)findViewById(R.id.board_url);
		
		// Type "N" is a plain note, so the URL field is hidden; "S" is a share and the field
		// starts with the passed URL; any other type keeps the layout's defaults.
		if(paramWriteType.equals("N")){
			txBoardTilte.setText(getString(R.string.lbl_tit_board_write));
			edBoardUrl.setVisibility(View.GONE);
		}else if(paramWriteType.equals("S")){
			txBoardTilte.setText(getString(R.string.lbl_tit_board_share));
			edBoardUrl.setText(paramUrl);
		}
		
		
		TextWatcher taUrl = new TextWatcher() {
           @Override
            public void afterTextChanged(Editable edit) { }

           @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
           }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	if(edBoardUrl.isFocusable()) 
            	{
            		// At exactly 100 characters a toast warns that the limit is reached.
            		if(edBoardUrl.length()==100) 
            			CommUtil.setToastPosition(ShareActivity.this,getString(R.string.msg_maximum_length)); 
            		if(edBoardUrl.length()>100)
            		{
            			// Past the limit the text is trimmed and cut to 100, so pasting 130
            			// characters keeps the first 100; setting the text calls this watcher
            			// again, which then sees exactly 100 and shows the limit toast.
            			String url = edBoardUrl.getText().toString().trim();
            			edBoardUrl.setText(url.substring(0,Math.min(url.length(),100)));
            			// Puts the cursor at the end of the text kept, which trimming may leave shorter.
            			edBoardUrl.setSelection(edBoardUrl.length());
            		}
            	}
            } 
        }; 
		edBoardUrl.addTextChangedListener(taUrl);

		edBoardComment = (EditText)findViewById(R.id.board_comment);
		
		btnSave  = (Button)findViewById(R.id.btn_save);
		btnCancel  = (Button)findViewById(R.id.btn_cancel);
		
		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		final Intent act = new Intent();
		if(v == btnSave)
		{
			String mComment = edBoardComment.getText().toString().trim();
			// A comment is required for both types; one that is blank after trimming shows a toast
			// and moves focus to the comment field.
			if(mComment!=null && !mComment.equals(""))
			{
				String mUrl = edBoardUrl.getText().toString().trim();
				boolean valid =true;
				// A share also needs a URL, while a note can go without one since its field is
				// hidden.
				if(paramWriteType.equals("S")&& ( mUrl==null || mUrl.equals("")) )
				{	
					valid =false;
					CommUtil.setToastPosition(ShareActivity.this,getString(R.string.msg_board_url));
					edBoardUrl.requestFocus();
				}
				if(valid)
				{
					// 리스트 만들기 
			        final ArrayList<SendParameter> params  = new ArrayList<SendParameter>();
			        SendParameter param1 = new SendParameter(LinkApp.PARAM_MODE,LinkApp.PARAM_MODE_WRITE);
			        params.add(param1);
			        SendParameter param2 = new SendParameter(LinkApp.PARAM_BORARD_NAME,LinkApp.CONF_PGM_NAME);
			        params.add(param2);
			        SendParameter param3 = new SendParameter(LinkApp.PARAM_BOARD_CONTENTS,mComment);
			        params.add(param3);
			        
			        // The URL is added only when present, so a note without one posts three
			        // parameters and a share posts four.
			        if(mUrl!=null && !mUrl.equals(""))
			        {
				        SendParameter param4 = new SendParameter(LinkApp.PARAM_BORARD_URL,mUrl);
				        params.add(param4);
			        }
					
					// The post goes to the server off the main thread, which may not wait on the
					// network, and the answer is shown back on it.
					new Thread() { public void run() {
					String reVal = null;
					try {
						//SERVER 로 데이터 전송
						reVal= g_sif.sendData("http://www.appserver.example/adr_pboard_ok.php", params);
					} catch (Exception e) 
					{
						Log.d(LinkApp.LOG_TAG,"Error ==>"+e.getMessage());
					}
					// Copied into a final local so the runnable on the UI thread can read it.
					final String reply = reVal;
					runOnUiThread(new Runnable() { public void run() {
						// "D" means a duplicate, "Y" means stored, and any other reply, or none
						// from a failed send, is reported as a failure.
						if("D".equals(reply))
						{
							// 동일한 정보가 이미 등록된 경우
							CommUtil.setToastPosition(ShareActivity.this, getString(R.string.msg_dup_share_info));
						}else if("Y".equals(reply))
						{
							// 정상적으로 동록이 완료된 경우 
							CommUtil.setToastPosition(ShareActivity.this, getString(R.string.msg_shared_ok));
						}else
						{
							// 등록 에러
							CommUtil.setToastPosition(ShareActivity.this, getString(R.string.err_shared_fail));
						}
						
						// RESULT_OK is set for every reply, duplicate and failure included, so the
						// caller learns only that a send was attempted.
						setResult(RESULT_OK, act);	

			        finish();
					} });
					} }.start();
				}
			}
			else
			{
				CommUtil.setToastPosition(ShareActivity.this,getString(R.string.msg_board_comment));
				edBoardComment.requestFocus();
			}
		}
		else if(v == btnCancel)
		{
			// Cancel goes through onBackPressed, so both ways out return the same cancelled
			// result.
			onBackPressed();
		}
	}
	@Override 
	public void onBackPressed()
	{
		Intent act = new Intent();
        setResult(RESULT_CANCELED, act);			//userCancel 
	        finish(); 
	} 
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	
}
