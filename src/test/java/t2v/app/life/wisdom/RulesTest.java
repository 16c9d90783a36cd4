/*
 * Checks app rules and error paths under Robolectric: the interstitial opening count, ad-list
 * parsing, date helpers, the link and favourite database adapters, form checks on the share,
 * feedback and scrap screens, network failures, the version check and the upgrade unzip. Tests
 * that need the network call answering, which starts a local HTTP server and routes the app to it
 * through proxyTo. stopOther then shuts that server down after each test. Database tests first
 * copy the bundled lian.db into the app's database path with bundledDb, so the adapters open real
 * rows.
 */
package t2v.app.life.wisdom;

import static org.junit.Assert.*;

import android.app.Activity;
import android.database.SQLException;

import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import t2v.app.life.wisdom.com.AdImageItem;
import t2v.app.life.wisdom.com.FavorItem;
import t2v.app.life.wisdom.com.HeadView;
import t2v.app.life.wisdom.com.LinkApp;
import t2v.app.life.wisdom.com.LinkInfo;
import t2v.app.life.wisdom.com.ScrapItem;
import t2v.app.life.wisdom.protocol.DataListAdapter;
import t2v.app.life.wisdom.protocol.FavorDBAdapter;
import t2v.app.life.wisdom.protocol.LinkDBAdapter;
import t2v.app.life.wisdom.protocol.WebFavorDBAdapter;
import t2v.util.CommUtil;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends AppTestBase {

	/**
	 * The server from the latest answering call, or null if the test made none. A test that stops
	 * it by hand and calls answering again replaces it, so only the newest one is stopped after
	 * the test.
	 */
	HttpServer other;

	/** Points the app at a server that answers each path from the map, and anything else with otherwise. */
	void answering(Map<String, byte[]> bodies, String otherwise) throws Exception {
		// Port 0 lets the system pick a free port; the port it actually chose is read back from
		// getAddress for proxyTo.
		other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", ex -> {
			// Only the path picks the reply and any query string is ignored. For example,
			// "/linkinfo/lian.db" gets the mapped bytes, while "/any.php?x=1" gets otherwise as
			// UTF-8.
			byte[] body = bodies.getOrDefault(ex.getRequestURI().getPath(), otherwise.getBytes(StandardCharsets.UTF_8));
			// The request body is read and thrown away; it never affects the reply.
			ex.getRequestBody().readAllBytes();
			// A length of -1 tells HttpServer there is no body, so otherwise "" gives a 200 with
			// nothing in it; any other body goes out with its exact Content-Length.
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		other.start();
		proxyTo(other.getAddress().getPort());
	}

	@After
	public void stopOther() {
		// Null when the test never called answering.
		if (other != null) other.stop(0);
	}

	LinkDBAdapter bundledDb() throws Exception {
		// Files.copy without REPLACE_EXISTING throws if the file is already there, so this may run
		// only once per test. mkdirs creates the databases folder first in case it does not exist
		// yet.
		File db = app.getDatabasePath(LinkApp.LINK_DB_NAME);
		db.getParentFile().mkdirs();
		Files.copy(new File("src/main/assets/lian.db").toPath(), db.toPath());
		LinkDBAdapter adapter = new LinkDBAdapter(app);
		adapter.open();
		return adapter;
	}

	/**
	 * Turns the links into their names in list order, so a sort can be checked as one string.
	 */
	static ArrayList<String> names(ArrayList<LinkInfo> links) {
		ArrayList<String> names = new ArrayList<>();
		for (LinkInfo l : links) names.add(l.getLinkName());
		return names;
	}

	@Test
	public void interstitialLoadsOnTheTenthListOpeningThenEveryFifth() {
		Activity act = Robolectric.buildActivity(Activity.class).create().get();
		LinkApp.interstitialAd = new InterstitialAd(act);
		for (int i = 1; i <= 25; i++) {
			LinkApp.getAddViewCount(act);
			// Only openings 10, 15, 20 and 25 should report an ad. For example, opening 9 is
			// false, 10 is true and 11 is false again.
			assertEquals("opening " + i, i == 10 || i == 15 || i == 20 || i == 25, LinkApp.getIsAddView(act));
		}
		// After 25 openings the stored counter type is expected to be 2.
		assertEquals(2, prefs().getInt("conf_view_count_type", 0));
	}

	@Test
	public void adListParsingGivesNullForAMalformedEntryAndEmptyForNoAds() {
		// A single entry without IMG_NAME, IMG_URL and TO_URL makes the whole result null, not a
		// shorter list. Text that is not JSON is also null, while an empty adimg array gives an
		// empty list, so callers must tell null from empty.
		assertNull(LinkApp.parseAdImage("{\"adimg\":[{\"AD_ID\":1,\"AD_TITLE\":\"t\"}]}"));
		assertNull(LinkApp.parseAdImage("SVR_ERROR"));
		assertTrue(LinkApp.parseAdImage("{\"adimg\":[]}").isEmpty());
		ArrayList<AdImageItem> ads = LinkApp.parseAdImage("{\"adimg\":[{\"AD_ID\":7,\"AD_TITLE\":\"t\",\"IMG_NAME\":\"a.png\",\"IMG_URL\":\"advert/a.png\",\"TO_URL\":\"http://x/\"}]}");
		assertEquals("a.png", ads.get(0).imgName);
		// The image URL comes back exactly as IMG_URL gave it, with no host added in front.
		assertEquals("advert/a.png", ads.get(0).getAdImageUrl());
	}

	@Test
	public void dateTermMovesAcrossMonthsAndYearsAndDayStartIsZeroForNoDate() throws Exception {
		// Adding one day rolls over both month and year. 2024 is a leap year, so 28 February plus
		// one is the 29th.
		assertEquals("20270101", CommUtil.getDateTerm("20261231", 1));
		assertEquals("20240229", CommUtil.getDateTerm("20240228", 1));
		// An empty date gives 0 instead of throwing.
		assertEquals(0, CommUtil.stringToUnixStartTime(""));
		Calendar midnight = Calendar.getInstance();
		// clear() zeroes the hour, minute, second and milliseconds, so the expected value is local
		// midnight of that day in the default time zone.
		midnight.clear();
		midnight.set(2026, Calendar.DECEMBER, 16);
		assertEquals(midnight.getTimeInMillis(), CommUtil.stringToUnixStartTime("20261216"));
	}

	@Test
	public void linkListsSortBySortTypeSearchTakesQuotesAndEmptyResultsAreNull() throws Exception {
		LinkDBAdapter db = bundledDb();
		// The expected names and their order come from the rows in the bundled lian.db for
		// category 2, sorted with type "D".
		assertEquals("[Fresh smelling shoes, Clean a microwave, Red wine stains]", names(DataListAdapter.getLinkListInfo(db, 2, "D")).toString());
		// Null, not an empty list, while no link is marked favourite.
		assertNull(DataListAdapter.getFavorLinkInfo(db));
		db.updateFavor(4, "Y");
		// Once link 4 is marked "Y", sort type "F" puts it first.
		assertEquals("Red wine stains", DataListAdapter.getLinkListInfo(db, 2, "F").get(0).getLinkName());
		assertEquals("Red wine stains", DataListAdapter.getFavorLinkInfo(db).get(0).getLinkName());
		// A single quote in the search term must not break the query; no match gives null.
		assertNull(DataListAdapter.getSearchLinkInfo(db, "wine's"));
		// The match ignores case, so "WINE" finds the one wine row.
		assertEquals(1, DataListAdapter.getSearchLinkInfo(db, "WINE").size());
		// A category with no links gives null.
		assertNull(DataListAdapter.getLinkCatInfo(db, 99));
		assertEquals(3, db.getLinkInfoCount(1));
		db.close();
	}

	@Test
	public void favouriteTablesInsertDeleteAndFindRows() {
		FavorDBAdapter favor = new FavorDBAdapter(app);
		favor.open();
		FavorItem item = new FavorItem(0, 2, 4);
		// The row is found again by getLinkFavor(4), so the third constructor argument is the
		// value that lookup matches.
		assertTrue(favor.insertFavor(item) > 0);
		assertEquals(1, favor.getLinkFavor(4).getCount());
		assertTrue(favor.deleteFavor(item));
		// Deleting the same item again returns false because no row matched.
		assertFalse(favor.deleteFavor(item));
		favor.close();

		WebFavorDBAdapter web = new WebFavorDBAdapter(app);
		web.open();
		// An empty scrap table gives null, not an empty list.
		assertNull(DataListAdapter.getFavoriteList(web));
		// insertFavorate returns the new row id as a long; it is cast to int for the id lookups.
		int id = (int) web.insertFavorate(new ScrapItem(0, "Blog", "", "http://www.example.org/blog", 0L));
		assertTrue(web.getExistScrap(id));
		assertTrue(web.getExistScrap("http://www.example.org/blog"));
		// URLs must match exactly, so a trailing slash counts as a different URL.
		assertFalse(web.getExistScrap("http://www.example.org/blog/"));
		assertEquals("Blog", web.getFavorDetail(id).getFavorName());
		assertTrue(web.deleteFavorite(id));
		// Once a scrap is deleted, asking for its detail throws android.database.SQLException
		// instead of returning null.
		try {
			web.getFavorDetail(id);
			fail("a missing scrap must throw");
		} catch (SQLException expected) {
		}
		web.close();
	}

	@Test
	public void shareCapsTheUrlAtAHundredAndReportsEveryReply() throws Exception {
		phone.open(to(ShareActivity.class).putExtra("paramWriteType", "S").putExtra("paramUrl", "http://www.example.org/"));
		phone.type("board_url", "");
		phone.type("board_comment", "worth reading");
		phone.tap("btn_save");
		// Saving with an empty URL is refused with the URL message.
		assertEquals(app.getString(R.string.msg_board_url), toast());
		// The URL is 23 + 120 = 143 characters long. The field keeps the first 100 and shows the
		// maximum-length toast.
		String longUrl = "http://www.example.org/" + "a".repeat(120);
		phone.type("board_url", longUrl);
		assertEquals(longUrl.substring(0, 100), text("board_url"));
		assertEquals(app.getString(R.string.msg_maximum_length), toast());
		// Five spaces plus 98 characters is 103 typed, but the field ends up with only the 98, so
		// leading spaces are dropped and nothing is cut.
		phone.type("board_url", "     " + longUrl.substring(0, 98));
		assertEquals(longUrl.substring(0, 98), text("board_url"));
		// Every path answers "N", so the save reply is a refusal.
		answering(Map.of(), "N");
		phone.tap("btn_save");
		assertEquals(app.getString(R.string.err_shared_fail), toast());
		// The test expects no activity left on top after the failed share.
		assertNull(phone.top());
	}

	@Test
	public void feedbackReportsAFailedSendOrAnyReplyButOkAsAnErrorAndNeedsTheNetwork() throws Exception {
		Activity act = phone.open(to(WebFavoriteListActivity.class));
		// While offline, opening the board shows no dialog and only the connection-error toast.
		offline(true);
		HeadView.movePageBoard(act);
		assertNull(phone.dialog());
		assertEquals(app.getString(R.string.err_conn_error), toast());
		offline(false);
		answering(Map.of(), "NG");
		HeadView.movePageBoard(act);
		phone.type("board_contents", "hello");
		// With the server stopped, the send itself fails. The error toast appears and the typed
		// text stays in the box for another try.
		other.stop(0);
		phone.tap("btn_receipt");
		assertEquals(app.getString(R.string.msg_receipt_err), toast());
		assertEquals("hello", text("board_contents"));
		// A fresh server that answers "NG" makes the send succeed but the reply is not OK. That
		// still counts as an error, and the dialog closes.
		answering(Map.of(), "NG");
		phone.tap("btn_receipt");
		assertEquals(app.getString(R.string.msg_receipt_err), toast());
		assertNull(phone.dialog());
	}

	@Test
	public void versionCheckKeepsTheStoredVersionOnABlankAnswer() throws Exception {
		firstStart();
		// A blank version answer must leave the stored build version at 1, and launch must still
		// reach WisdomActivity.
		answering(Map.of(), "");
		phone = new Phone();
		phone.launch(1500);
		assertEquals(1, prefs().getInt("conf_build_version", 0));
		assertTrue(phone.top() instanceof WisdomActivity);
	}

	@Test
	public void upgradeUnzipSkipsAnEntryThatPointsOutsideItsFolder() throws Exception {
		// Files left from earlier runs are deleted first, so neither assertion can pass on stale
		// files.
		new File(APP_DIR + "escaped.txt").delete();
		new File(APP_DIR + "images/kept.png").delete();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			// Unzipped into APP_DIR/images, this entry would land at APP_DIR/escaped.txt. That is
			// exactly the file that must not exist afterwards.
			out.putNextEntry(new ZipEntry("../escaped.txt"));
			out.write("x".getBytes());
			out.putNextEntry(new ZipEntry("kept.png"));
			out.write("png".getBytes());
		}
		// The real lian.db is served at /linkinfo/lian.db so the upgrade has a database to
		// install; every other path gets an empty body.
		byte[] db = Files.readAllBytes(new File("stubs/server/data/linkinfo/lian.db").toPath());
		answering(Map.of("/linkinfo/lian.db", db, "/linkinfo/lian_img.zip", zip.toByteArray()), "");
		phone.open(to(AppVersionUpgradeActivity.class).putExtra("paramCurrVersion", 1).putExtra("paramLastVersion", 2));
		phone.tap("btn_upgrade");
		// Waits for the download and unzip that btn_upgrade starts before checking any files.
		phone.settle(1500);
		assertTrue(new File(APP_DIR + "images/kept.png").isFile());
		assertFalse(new File(APP_DIR + "escaped.txt").exists());
		assertTrue(app.getDatabasePath(LinkApp.LINK_DB_NAME).isFile());
	}

	@Test
	public void detailShowsHomeAndKeywordButtonsOnlyForUsableUrls() throws Exception {
		// Opened and closed at once only to put the bundled database in place for the detail
		// screen.
		bundledDb().close();
		phone.open(to(WisdomDetailActivity.class).putExtra("paramLinkId", 5).putExtra("paramCatId", 2).putExtra("paramCallPage", "L"));
		// Link 5 in category 2 shows neither button, while link 1 in category 1 shows only keyword
		// search. Both outcomes follow from the URL fields of those bundled rows.
		assertFalse(shown("btn_home_page") || shown("btn_keyword_search"));
		phone.open(to(WisdomDetailActivity.class).putExtra("paramLinkId", 1).putExtra("paramCatId", 1).putExtra("paramCallPage", "L"));
		assertFalse(shown("btn_home_page"));
		assertTrue(shown("btn_keyword_search"));
	}

	@Test
	public void scrapFormNeedsANameAndAUrlAndOfflineScrapsDoNotOpen() {
		phone.open(to(WebFavoriteListActivity.class));
		phone.menu(app.getString(R.string.lbl_tit_favor_add));
		// Saving an empty form fails on the name first, and the URL is checked only after that.
		phone.tap("btn_save");
		assertEquals(app.getString(R.string.msg_favor_name_madatory), toast());
		phone.type("favorite_name", "Blog");
		// A URL made only of spaces counts as missing.
		phone.type("favorite_url", " ");
		phone.tap("btn_save");
		assertEquals(app.getString(R.string.msg_favor_url_madatory), toast());
		phone.type("favorite_url", "http://www.example.org/blog");
		phone.tap("btn_save");
		assertTrue(phone.top() instanceof WebFavoriteListActivity);
		offline(true);
		// While offline, tapping a saved scrap only shows the connection-error toast and the list
		// stays on top.
		phone.row(0);
		assertEquals(app.getString(R.string.err_conn_error), toast());
		assertTrue(phone.top() instanceof WebFavoriteListActivity);
	}
}
