package t2v.app.life.wisdom;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import t2v.app.life.wisdom.com.LinkApp;
import t2v.app.life.wisdom.com.ScrapItem;
import t2v.app.life.wisdom.protocol.WebFavorDBAdapter;
import t2v.util.CommUtil;

public class ScrapActivity extends Activity implements View.OnClickListener {

	static final String URL_PREPIX = "http://";
	
	EditText edFavorName,edFavorUrl;
	Button btnSave,btnCancel;
	TextView txFavorTilte;
	ScrapItem g_scrapinfo;
	WebFavorDBAdapter g_favorDBAdapter;
	long g_currentDateTime = 0;
	int g_holId = 0;
	String g_holidayName = "";
	String paramTrsType = "",paramFavorName ="",paramFavorUrl = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, which is why the layout is set
		// last.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scrap_save_dialog);
		
		//get Intent parmeter
		Intent intent = getIntent();
		// paramTrsType must be non-null because setInit calls equals on it, and paramFavorName
		// must be non-null in scrap mode because it is trimmed.
		paramTrsType = intent.getStringExtra("paramTrsType");
		paramFavorName = intent.getStringExtra("paramFavorName");
		paramFavorUrl = intent.getStringExtra("paramFavorUrl");
		
		g_favorDBAdapter = new WebFavorDBAdapter(this);
		g_favorDBAdapter.open();
		
		setInit();
	}
		
	private void setInit(){
		txFavorTilte  = (TextView)findViewById(R.id.favorite_title);
		edFavorName   = (EditText)findViewById(R.id.favorite_name);
		edFavorUrl    = (EditText)findViewById(R.id.favorite_url);
		btnSave       = (Button)findViewById(R.id.btn_save);
		btnCancel     = (Button)findViewById(R.id.btn_cancel);
		
		if(paramTrsType.equals(LinkApp.LINK_TRSTYPE_SCRAP)){
			txFavorTilte.setText(getString(R.string.lbl_tit_favor_save));
			edFavorName.setText(paramFavorName.trim());
			edFavorName.setSelection(edFavorName.length());
			edFavorUrl.setVisibility(View.GONE);
		}else{
			edFavorUrl.setText(URL_PREPIX);
			edFavorUrl.setSelection(edFavorUrl.length());
			txFavorTilte.setText(getString(R.string.lbl_tit_favor_add));
		}
		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		String favorName,favorUrl;
		Intent intent = new Intent();
		
		if(v == btnSave){
			// Trimming makes a name of only spaces count as empty, so the user stays on the
			// dialog.
			favorName = edFavorName.getText().toString().trim();
			if(favorName == null || favorName.equals("")){
				CommUtil.setToastPosition(this, getString(R.string.msg_favor_name_madatory));
				edFavorName.requestFocus();
			} else {
				// In scrap mode the URL is taken from the caller unchecked; only typed URLs are
				// tested for emptiness.
				if(paramTrsType.equals(LinkApp.LINK_TRSTYPE_SCRAP)){
					favorUrl = paramFavorUrl;
				} else {
					favorUrl = edFavorUrl.getText().toString().trim();
					if(favorUrl == null || favorUrl.equals(""))
					{
						CommUtil.setToastPosition(this, getString(R.string.msg_favor_url_madatory));
						edFavorUrl.requestFocus();
						return;
					}
				}
				// Only name and URL come from input; the other fields are passed as 0, an empty
				// string and 0L.
				ScrapItem item = new ScrapItem(0, favorName, "", favorUrl, 0L);
				g_favorDBAdapter.insertFavorate(item);
				
				CommUtil.setToastPosition(this, getString(R.string.msg_scrap_ok));
				
				// The empty intent carries no data; the caller sees only RESULT_OK.
				setResult(RESULT_OK, intent);
				finish();
			}
		
		}else if(v == btnCancel){
			onBackPressed();			
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();	
		
		if(g_favorDBAdapter != null){
			g_favorDBAdapter.close();				
		}
	}
}
