/*
 * Shows the notice page named by paramToUrl. The close button and the back key both end in
 * onBackPressed, which stores today's date and the term in days through LinkApp, returns RESULT_OK
 * and finishes.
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
import t2v.util.CommUtil;

/**
 * Shows the notice page. Closing it records today and the term in days, so that
 * WisdomActivity.viewNotice shows it again only once the term has passed.
 */
public class NoticeViewActivity extends Activity implements View.OnClickListener {

	// 공지사항을 다시 보여줄 때까지의 일수
	static final int NOTICE_TERM_DAYS = 1;

	WebView webView;
	LinearLayout btnClose;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_view);

		Intent intent = getIntent();

		btnClose = (LinearLayout)findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);

		webView = (WebView)findViewById(R.id.web_view);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(intent.getStringExtra("paramToUrl"));
	}

	@Override
	public void onClick(View v) {
		if (v == btnClose) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// The stored properties are read before the two values are set and written back
		// afterwards, so the save carries the other values as they were read.
		LinkApp.getLinkProperty(this);
		LinkApp.setNotiDate(CommUtil.getCurrentDate());
		LinkApp.setNotiType(NOTICE_TERM_DAYS);
		LinkApp.setLinkProperty(this);
		// RESULT_OK reaches a caller that started this screen for a result.
		setResult(RESULT_OK);
		finish();
	}

}
