/*
 * Loads LinkApp.getBoardUrl into a WebView. The write button starts ShareActivity with write type
 * "N" for a result under REQ_BOARD_WRITE. onActivityResult reloads the board only for that request
 * with RESULT_OK, so a write that ends any other way leaves the page as it was. btn_pre behaves
 * like the back key.
 */
package t2v.app.life.wisdom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import t2v.app.life.wisdom.com.LinkApp;

/**
 * Shows the board. Writing a post opens ShareActivity, and the board is loaded again once the
 * post is sent.
 */
public class ShareLinkViewActivity extends Activity implements View.OnClickListener {

	/**
	 * Matched in onActivityResult; any other request code is passed over.
	 */
	static final int REQ_BOARD_WRITE = 1;

	WebView webView;
	LinearLayout btnPre, btnWrite;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_link_view);

		btnPre = (LinearLayout)findViewById(R.id.btn_pre);
		btnWrite = (LinearLayout)findViewById(R.id.btn_write);
		btnPre.setOnClickListener(this);
		btnWrite.setOnClickListener(this);

		webView = (WebView)findViewById(R.id.web_view);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(LinkApp.getBoardUrl());
	}

	@Override
	public void onClick(View v) {
		if (v == btnPre) {
			onBackPressed();
		} else if (v == btnWrite) {
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("paramWriteType", "N");
			startActivityForResult(intent, REQ_BOARD_WRITE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_BOARD_WRITE && resultCode == RESULT_OK) {
			// Loads the board address again rather than refreshing, so the new post appears in the
			// list.
			webView.loadUrl(LinkApp.getBoardUrl());
		}
	}

}
