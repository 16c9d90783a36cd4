/*
 * Loads paramToUrl into a WebView and keeps the caller's other extras, so that onBackPressed can
 * rebuild the screen this page came from. The scrap button opens ScrapActivity with a name and the
 * page's current URL. The share button opens ShareActivity with write type "S" and the same URL.
 * Both use startActivity, so nothing comes back to this screen. Back, from the key or from
 * btn_pre, starts the screen to return to as a new activity and then finishes this one.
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
 * Shows a web page. The page can be scrapped or shared to the board, and back returns to the
 * screen that opened it: the web scraps for "WS", otherwise the detail with the same ids, caller
 * page, search text and position.
 */
public class LinkViewActivity extends Activity implements View.OnClickListener {

	WebView webView;
	LinearLayout btnPre, btnScrap, btnShare;

	/**
	 * These defaults are replaced in onCreate: a missing string extra becomes null there, and a
	 * missing int extra becomes 0.
	 */
	String paramToUrl = "";
	String paramLinkName = "";
	String paramCallPage = "";
	String paramSearch = "";
	int paramLinkId = 0;
	int paramCatId = 0;
	int paramPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.link_view);

		Intent intent = getIntent();
		paramToUrl    = intent.getStringExtra("paramToUrl");
		paramLinkName = intent.getStringExtra("paramLinkName");
		paramCallPage = intent.getStringExtra("paramCallPage");
		paramSearch   = intent.getStringExtra("paramSearch");
		paramLinkId   = intent.getIntExtra("paramLinkId", 0);
		paramCatId    = intent.getIntExtra("paramCatId", 0);
		paramPosition = intent.getIntExtra("paramPosition", 0);

		btnPre   = (LinearLayout)findViewById(R.id.btn_pre);
		btnScrap = (LinearLayout)findViewById(R.id.btn_scrap);
		btnShare = (LinearLayout)findViewById(R.id.btn_share);
		btnPre.setOnClickListener(this);
		btnScrap.setOnClickListener(this);
		btnShare.setOnClickListener(this);

		webView = (WebView)findViewById(R.id.web_view);
		// A plain WebViewClient keeps pages the user follows inside this WebView instead of
		// handing them to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(paramToUrl);
	}

	// The page now shown, or the one first asked for.
	private String getPageUrl() {
		// webView.getUrl follows links the user has clicked. It is null before anything has
		// loaded, so the requested URL is used then.
		return webView.getUrl() != null ? webView.getUrl() : paramToUrl;
	}

	@Override
	public void onClick(View v) {
		if (v == btnPre) {
			onBackPressed();
		} else if (v == btnScrap) {
			// The name falls back from the caller's link name to the page title to the URL. For
			// example, with a blank paramLinkName and no title yet, the scrap is named by its URL.
			String favorName = paramLinkName;
			if (favorName == null || favorName.trim().equals("")) favorName = webView.getTitle();
			if (favorName == null || favorName.trim().equals("")) favorName = getPageUrl();
			Intent intent = new Intent(this, ScrapActivity.class);
			intent.putExtra("paramTrsType", LinkApp.LINK_TRSTYPE_SCRAP);
			intent.putExtra("paramFavorName", favorName);
			intent.putExtra("paramFavorUrl", getPageUrl());
			startActivity(intent);
		} else if (v == btnShare) {
			Intent intent = new Intent(this, ShareActivity.class);
			// Write type "S" comes with the page URL, while the board's own write button sends "N"
			// with no URL.
			intent.putExtra("paramWriteType", "S");
			intent.putExtra("paramUrl", getPageUrl());
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent;
		// The constant is on the left, so a null paramCallPage takes the detail branch instead of
		// throwing.
		if (LinkApp.LINK_CALL_PAGE_SCRAP.equals(paramCallPage)) {
			intent = new Intent(this, WebFavoriteListActivity.class);
		} else {
			// Hands back the five values this page received, so the detail shows the same tip and
			// its own back can return to the screen that opened it, such as the category list at
			// the same position.
			intent = new Intent(this, WisdomDetailActivity.class);
			intent.putExtra("paramLinkId", paramLinkId);
			intent.putExtra("paramCatId", paramCatId);
			intent.putExtra("paramCallPage", paramCallPage);
			intent.putExtra("paramSearch", paramSearch);
			intent.putExtra("paramPosition", paramPosition);
		}
		startActivity(intent);
		// finish after startActivity takes this page off the stack; the screen returned to is a
		// new instance, not the one that opened this page.
		finish();
	}

}
