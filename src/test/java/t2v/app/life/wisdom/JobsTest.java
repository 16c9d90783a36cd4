/*
 * Each test runs one user job end to end through Phone against AppServer. It then checks what the
 * job leaves in the databases, preferences, files, the server's records and the intents sent to
 * other apps. Most tests begin with firstStart, so the notice is closed and the main screen is on
 * top. They rely on the data under stubs/server/data, such as the three categories on the main
 * screen. A test that needs another launch makes a new Phone, so the old stack is dropped.
 */
package t2v.app.life.wisdom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import t2v.app.life.wisdom.com.FavorItem;
import t2v.app.life.wisdom.com.LinkApp;
import t2v.app.life.wisdom.protocol.FavorDBAdapter;
import t2v.app.life.wisdom.protocol.LinkDBAdapter;
import t2v.app.life.wisdom.protocol.WebFavorDBAdapter;
import t2v.util.CommUtil;

/** One test for each job in shared/JOBS.md, run the way a user runs the app. */
public class JobsTest extends AppTestBase {

	LinkDBAdapter linkDb() {
		// The adapter is returned open, and the caller closes it.
		LinkDBAdapter db = new LinkDBAdapter(app);
		db.open();
		return db;
	}

	/** Keeps a favourite in favor.db, as the detail does, and opens the main screen again. */
	void reopenMainWithFavourite(int catId, int linkId) {
		// Writes the favourite straight into favor.db, then opens a new main screen on top so it
		// loads again with the mark.
		FavorDBAdapter favor = new FavorDBAdapter(app);
		favor.open();
		favor.insertFavor(new FavorItem(0, catId, linkId));
		favor.close();
		phone.open(to(WisdomActivity.class));
	}

	String loadedUrl() {
		// The last URL the web_view on the screen was asked to load.
		return shadowOf((WebView) phone.view("web_view", 0)).getLastLoadedUrl();
	}

	@Test
	public void job01_firstStartCopiesDatabaseReportsInstallAndSavesAds() throws Exception {
		// Removing the ad images first means the files found afterwards were written by this
		// start.
		deleteTree(new File(APP_DIR + "images/advert"));
		// The server is shared between tests, so the count is read before launch and exactly one
		// more install report is expected; getOrDefault gives 0 when none has been reported yet.
		int installs = server.installs.getOrDefault("LIAN", 0);
		phone.launch(1500);
		assertTrue(app.getDatabasePath("lian.db").exists());
		assertEquals(installs + 1, (int) server.installs.get("LIAN"));
		assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "ad.xml").toPath())).contains("\"ad_tips.png\""));
		assertTrue(new File(APP_DIR + "images/advert/ad_tips.png").isFile());
		// The default is true, so false proves the first start wrote the flag.
		assertFalse(prefs().getBoolean("conf_init", true));
		assertEquals(3, phone.find(WisdomActivity.class).myListView.getCount());
	}

	@Test
	public void job02_laterStartChecksVersionAndUnpacksImagesOnceADay() {
		firstStart();
		new File(APP_DIR + "images/tip_herbs.png").delete();
		// An old update date makes the next launch run the daily check. The new Phone gets 2500 ms
		// for the version check and for unpacking the images again, including the one deleted
		// above. Afterwards the archive is gone and the date is today, so the check does not
		// repeat the same day.
		prefs().edit().putString("conf_update_date", "20000101").commit();
		phone = new Phone();
		phone.launch(2500);
		assertEquals(2, prefs().getInt("conf_version_code", 0));
		assertEquals("1.0.1", prefs().getString("conf_version_name", ""));
		assertEquals(2, prefs().getInt("conf_build_version", 0));
		assertTrue(new File(APP_DIR + "images/tip_herbs.png").isFile());
		assertFalse(new File(APP_DIR + "images/lian_img.zip").exists());
		assertEquals(CommUtil.getCurrentDate(), prefs().getString("conf_update_date", ""));
	}

	@Test
	public void job03_mainScreenListsCategoriesMarksFavouritesAndOpensALists() {
		firstStart();
		// Marks link 5 of category 2, so only category id 2 reports a favourite below.
		reopenMainWithFavourite(2, 5);
		assertEquals("Kitchen", rowText(0, "link_name"));
		assertEquals("3", rowText(0, "link_count"));
		assertEquals("Health", rowText(2, "link_name"));
		assertEquals("2", rowText(2, "link_count"));
		LinkDBAdapter db = linkDb();
		assertTrue(db.isLinkFavor(2));
		assertFalse(db.isLinkFavor(1));
		db.close();
		// Row 1 is the second category, whose id is 2. btn_next at index 2 is the arrow of the
		// third row, because each row has one.
		phone.row(1);
		assertTrue(phone.top() instanceof WisdomListActivity);
		assertEquals(2, startedIntent().getIntExtra("paramCatId", 0));
		phone.back();
		phone.tap("btn_next", 2);
		assertTrue(phone.top() instanceof WisdomListActivity);
		assertEquals("Health", text("head_title"));
	}

	@Test
	public void job04_noticeShowsUntilClosedAndThenWaitsForItsTerm() {
		phone.launch(1500);
		assertTrue(phone.top() instanceof NoticeViewActivity);
		assertEquals("http://www.appserver.example/t2v_app_notice_lian.php?p_market_type=A", loadedUrl());
		phone.tap("btn_close");
		assertTrue(phone.top() instanceof WisdomActivity);
		assertEquals(CommUtil.getCurrentDate(), prefs().getString("conf_noti_date", ""));
		assertEquals(1, prefs().getInt("conf_noti_type", 0));
		// Within the term a new main screen opens straight away. Moving the notice date back past
		// the term makes the next main screen bring the notice up again.
		phone.open(to(WisdomActivity.class));
		assertTrue(phone.top() instanceof WisdomActivity);
		prefs().edit().putString("conf_noti_date", "20000101").commit();
		phone.open(to(WisdomActivity.class));
		assertTrue(phone.top() instanceof NoticeViewActivity);
	}

	@Test
	public void job05_upgradeDownloadsAndInstallsTheNewerTips() {
		firstStart();
		// A second launch after the first start brings up the upgrade screen. The first tap while
		// offline only toasts the connection error and stays on that screen. The second tap
		// downloads the new data, after which Health holds 3 tips and the build version is 2.
		phone = new Phone();
		phone.launch(1500);
		assertTrue(phone.top() instanceof AppVersionUpgradeActivity);
		offline(true);
		phone.tap("btn_upgrade");
		assertEquals(app.getString(R.string.err_conn_error), toast());
		offline(false);
		phone.tap("btn_upgrade");
		phone.settle(2500);
		assertTrue(phone.top() instanceof WisdomActivity);
		phone.open(to(WisdomActivity.class));
		assertEquals("3", rowText(2, "link_count"));
		LinkDBAdapter db = linkDb();
		assertEquals(2, db.getBuidDBVersion().buildVersion);
		db.close();
	}

	@Test
	public void job06_categoryListTogglesFavouritesFirstAndGoesBackToItsRow() {
		firstStart();
		phone.row(1);
		assertEquals("Cleaning", text("head_title"));
		assertEquals(3, list().getCount());
		assertEquals("Fresh smelling shoes", rowText(0, "link_name"));
		phone.tap("layout_favor_sort");
		assertEquals(app.getString(R.string.msg_notfound_favor), toast());
		phone.tap("layout_favor_sort");
		LinkDBAdapter db = linkDb();
		// Marks link 5 straight in lian.db, so the next toggle has a favourite to put first, shown
		// by the icon's tag 1.
		db.updateFavor(5, "Y");
		db.close();
		phone.tap("layout_favor_sort");
		ImageView icon = (ImageView) phone.view("img_favor_sort", 0);
		assertEquals(1, icon.getTag());
		assertEquals(R.drawable.wl06, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("Clean a microwave", rowText(0, "link_name"));
		// Back from the list starts the main screen with paramPosition 1, the row the list was
		// opened from.
		phone.back();
		assertTrue(phone.top() instanceof WisdomActivity);
		assertEquals(1, startedIntent().getIntExtra("paramPosition", -1));
	}

	@Test
	public void job07_detailTogglesFavouriteSharesCallsShowsAdAndGoesBack() {
		firstStart();
		phone.row(1);
		// The second category, then its third tip, whose link id is 4 in the checks below.
		phone.row(2);
		assertTrue(phone.top() instanceof WisdomDetailActivity);
		assertEquals("Red wine stains", text("link_name"));
		assertTrue(shown("btn_home_page") && shown("btn_keyword_search"));
		phone.tap("btn_favor");
		assertEquals(app.getString(R.string.msg_favor_save), toast());
		LinkDBAdapter db = linkDb();
		FavorDBAdapter favor = new FavorDBAdapter(app);
		favor.open();
		assertTrue(db.isLinkFavor(2));
		// favor.db keeps the favourite by link id 4, while lian.db marks its category 2.
		assertEquals(1, favor.getLinkFavor(4).getCount());
		phone.tap("btn_favor");
		assertEquals(app.getString(R.string.msg_favor_del), toast());
		assertFalse(db.isLinkFavor(2));
		assertEquals(0, favor.getLinkFavor(4).getCount());
		db.close();
		favor.close();
		// Share, the Call menu item and the ad each hand an intent to another app, so each one is
		// checked through lastOutside.
		phone.tap("btn_share");
		assertEquals(Intent.ACTION_SEND, lastOutside().getAction());
		assertTrue(lastOutside().getStringExtra(Intent.EXTRA_TEXT).startsWith("Cover a fresh red wine stain"));
		phone.menu("Call");
		assertEquals(Intent.ACTION_DIAL, lastOutside().getAction());
		phone.tap("t2v_ad");
		assertEquals(Intent.ACTION_VIEW, lastOutside().getAction());
		assertEquals("http://www.example.org/more-tips", lastOutside().getDataString());
		phone.back();
		// Back from the detail starts the category list again with the category id and the row
		// position it came from.
		assertTrue(phone.top() instanceof WisdomListActivity);
		assertEquals(2, startedIntent().getIntExtra("paramCatId", 0));
		assertEquals(2, startedIntent().getIntExtra("paramPosition", 0));
	}

	@Test
	public void job08_searchFindsTipsByNameAndOpensOne() {
		firstStart();
		phone.tap("btn_search");
		// An empty search only toasts that a name is required and stays on the main screen.
		assertEquals(app.getString(R.string.msg_search_madatory), toast());
		phone.type("search_name", "wine");
		phone.tap("btn_search");
		assertTrue(phone.top() instanceof SearchListActivity);
		assertEquals(1, list().getCount());
		assertEquals("Red wine stains", rowText(0, "link_name"));
		phone.type("search_name", "nothing like this");
		phone.tap("btn_search");
		assertTrue(shown("seach_nodata"));
		phone.type("search_name", "garlic");
		phone.tap("btn_search");
		// A detail opened from search gets call page "S", and its back returns to the search list
		// with the search text kept.
		phone.row(0);
		assertTrue(phone.top() instanceof WisdomDetailActivity);
		assertEquals("S", startedIntent().getStringExtra("paramCallPage"));
		phone.back();
		assertTrue(phone.top() instanceof SearchListActivity);
		assertEquals("garlic", text("search_name"));
	}

	@Test
	public void job09_favouritesListTheMarkedTipsAndOpenTheWebScraps() {
		firstStart();
		// Marks link 1 of category 1, so that tip is the only row in the favourites list, and its
		// detail gets call page "F".
		reopenMainWithFavourite(1, 1);
		phone.tap("btn_favor");
		assertTrue(phone.top() instanceof FavoriteListActivity);
		assertEquals(1, list().getCount());
		assertEquals("Keep herbs fresh", rowText(0, "link_name"));
		phone.row(0);
		assertEquals("F", startedIntent().getStringExtra("paramCallPage"));
		phone.back();
		assertTrue(phone.top() instanceof FavoriteListActivity);
		phone.tap("layout_scrap");
		assertTrue(phone.top() instanceof WebFavoriteListActivity);
	}

	@Test
	public void job10_webScrapsAddShareDeleteAndOpen() {
		firstStart();
		phone.tap("btn_favor");
		phone.tap("layout_scrap");
		assertTrue(shown("favorite_nodata"));
		// Sites are added through the menu. The one added last comes first in the list, so row 0
		// is "News".
		addSite("Tips blog", "http://www.example.org/blog");
		addSite("News", "http://www.example.org/news");
		assertEquals(2, list().getCount());
		assertEquals("News", rowText(0, "favorite_name"));
		phone.tap("btn_favor_share", 0);
		assertEquals("News", lastOutside().getStringExtra(Intent.EXTRA_SUBJECT));
		// Sharing a site sends its short URL made through bit.ly as the text and the site's name
		// as the subject.
		assertTrue(lastOutside().getStringExtra(Intent.EXTRA_TEXT).startsWith("http://bit.ly/"));
		phone.tap("btn_favor_del", 0);
		// Delete asks for confirmation in an alert dialog; only the positive button removes the
		// site from the list and from the database.
		phone.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, list().getCount());
		WebFavorDBAdapter web = new WebFavorDBAdapter(app);
		web.open();
		assertFalse(web.getExistScrap("http://www.example.org/news"));
		web.close();
		phone.row(0);
		assertTrue(phone.top() instanceof LinkViewActivity);
		assertEquals("http://www.example.org/blog", loadedUrl());
	}

	void addSite(String name, String url) {
		phone.menu(app.getString(R.string.lbl_tit_favor_add));
		assertTrue(phone.top() instanceof ScrapActivity);
		phone.type("favorite_name", name);
		phone.type("favorite_url", url);
		phone.tap("btn_save");
		assertTrue(phone.top() instanceof WebFavoriteListActivity);
	}

	@Test
	public void job11_webViewScrapsSharesAndGoesBackWhereItCameFrom() {
		firstStart();
		phone.row(1);
		phone.row(2);
		phone.tap("btn_home_page");
		assertTrue(phone.top() instanceof LinkViewActivity);
		assertEquals("http://www.example.org/tips/wine-stains", loadedUrl());
		// Scrapping opens ScrapActivity with the scrap transaction type; saving it stores the page
		// address in the web scraps.
		phone.tap("btn_scrap");
		assertEquals("scrap", startedIntent().getStringExtra("paramTrsType"));
		phone.tap("btn_save");
		WebFavorDBAdapter web = new WebFavorDBAdapter(app);
		web.open();
		assertTrue(web.getExistScrap("http://www.example.org/tips/wine-stains"));
		web.close();
		phone.tap("btn_share");
		assertTrue(phone.top() instanceof ShareActivity);
		assertEquals("http://www.example.org/tips/wine-stains", text("board_url"));
		// The first back closes ShareActivity. The second back runs
		// LinkViewActivity.onBackPressed, which starts the detail with link id 4 and call page
		// "L".
		phone.back();
		phone.back();
		assertTrue(phone.top() instanceof WisdomDetailActivity);
		assertEquals(4, startedIntent().getIntExtra("paramLinkId", 0));
		assertEquals("L", startedIntent().getStringExtra("paramCallPage"));
		phone.back();
		assertTrue(phone.top() instanceof WisdomListActivity);
		// A page opened with call page "WS" returns to the web scraps list instead of a detail.
		phone.open(to(LinkViewActivity.class).putExtra("paramCallPage", "WS").putExtra("paramToUrl", "http://www.example.org/"));
		phone.back();
		assertTrue(phone.top() instanceof WebFavoriteListActivity);
	}

	@Test
	public void job12_boardShowsPostsAndTakesANewPost() {
		firstStart();
		phone.tap("btn_board");
		assertTrue(phone.top() instanceof ShareLinkViewActivity);
		assertEquals(LinkApp.getBoardUrl(), loadedUrl());
		phone.tap("btn_write");
		// Write type "N" hides the address field that write type "S" fills.
		assertFalse(shown("board_url"));
		phone.tap("btn_save");
		assertEquals(app.getString(R.string.msg_board_comment), toast());
		// nanoTime makes the post unique on the shared server. The same post sent a second time
		// gets the duplicate toast.
		String post = "Great tips " + System.nanoTime();
		phone.type("board_comment", post);
		phone.tap("btn_save");
		assertEquals(app.getString(R.string.msg_shared_ok), toast());
		assertTrue(server.posts.contains("LIAN\t" + post + "\t"));
		assertTrue(phone.top() instanceof ShareLinkViewActivity);
		phone.tap("btn_write");
		phone.type("board_comment", post);
		phone.tap("btn_save");
		assertEquals(app.getString(R.string.msg_dup_share_info), toast());
	}

	@Test
	public void job13_feedbackGoesToTheServer() {
		firstStart();
		phone.tap("btn_favor");
		phone.tap("layout_scrap");
		phone.menu(app.getString(R.string.lbl_menu_board));
		// Feedback is written in a dialog. An empty text toasts and leaves the dialog open; a sent
		// text closes it.
		phone.tap("btn_receipt");
		assertEquals(app.getString(R.string.msg_contents_madatory), toast());
		assertNotNull(phone.dialog());
		String text = "More tips on cooking " + System.nanoTime();
		phone.type("board_contents", text);
		phone.tap("btn_receipt");
		assertEquals(app.getString(R.string.msg_receipt_ok), toast());
		assertTrue(server.feedback.contains("LIAN\t" + text));
		assertNull(phone.dialog());
	}

	@Test
	public void job14_adsShowNothingAndBackOnTheMainScreenEndsTheApp() {
		firstStart();
		// No interstitial is loaded, so none is shown. Opening a category adds one to
		// conf_view_count, and back from the list and then from the main screen finishes the last
		// screen, leaving no top.
		assertFalse(LinkApp.interstitialAd.isLoaded());
		phone.row(0);
		assertEquals(1, prefs().getInt("conf_view_count", 0));
		phone.back();
		phone.back();
		assertNull(phone.top());
	}
}
