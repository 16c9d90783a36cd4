/*
 * Base for tests that drive the app through Phone. setUpPhone runs before each test: it starts one
 * AppServer for the class, points the HTTP proxy properties at it, and makes a new Phone with an
 * empty stack. The helpers read back what the app leaves behind: the "linkproperty" preferences,
 * toasts, texts of views found by id name, list rows, and intents sent to other apps. offline
 * switches the shadow connectivity, so CommUtil.isNetwork sees no network.
 */
package t2v.app.life.wisdom;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/** Starts the server stand-in once, points the app at it, and gives each test a fresh phone. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Static, so the server is started once and reused by the later tests that see this class.
	 */
	static AppServer server;
	/**
	 * The app's data directory; the tests delete and check image files under it.
	 */
	static final String APP_DIR = "/data/data/t2v.app.life.wisdom/";

	Phone phone;
	Context app;
	NetworkInfo saved;

	@Before
	public void setUpPhone() throws Exception {
		if (server == null) server = AppServer.start(0, new File("stubs/server/data"));
		// Set before every test, so each test's requests reach this server.
		proxyTo(server.getPort());
		app = RuntimeEnvironment.getApplication();
		phone = new Phone();
	}

	static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
	}

	/** First start, through the notice, to the main screen. */
	WisdomActivity firstStart() {
		// On a first run the notice screen comes up first, and its close button leads to the main
		// screen; 1500 ms gives the first start's work time to finish.
		phone.launch(1500);
		phone.tap("btn_close");
		return (WisdomActivity) phone.top();
	}

	Intent to(Class<?> type) {
		return new Intent(app, type);
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences("linkproperty", Context.MODE_PRIVATE);
	}

	void offline(boolean off) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network info is saved only when going offline, so calls come in pairs:
		// offline(true), then offline(false) to restore it.
		if (off) saved = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(off ? null : saved);
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	String text(String idName) {
		// Throws when no shown view has that id name.
		return ((TextView) phone.view(idName, 0)).getText().toString();
	}

	boolean shown(String idName) {
		return phone.view(idName, 0) != null;
	}

	ListView list() {
		return Phone.firstList(phone.top().getWindow().getDecorView());
	}

	String rowText(int n, String idName) {
		ListView list = list();
		// Asks the adapter for a fresh row view instead of the one on screen, so rows scrolled out
		// of sight can be read too; the id name is then looked up within that row.
		View row = list.getAdapter().getView(n, null, list);
		return ((TextView) row.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()))).getText().toString();
	}

	Intent startedIntent() {
		// The intent the top screen was started with, so its extras show what the previous screen
		// passed on.
		return phone.top().getIntent();
	}

	Intent lastOutside() {
		// The newest intent sent outside, unwrapped when it is a chooser; it throws when none has
		// been sent.
		Intent i = phone.outside.get(phone.outside.size() - 1);
		return Intent.ACTION_CHOOSER.equals(i.getAction()) ? (Intent) i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
	}

	static void deleteTree(File f) {
		File[] children = f.listFiles();
		// Children are deleted before their directory, because a directory must be empty to
		// delete; a missing path only makes delete return false.
		if (children != null) for (File c : children) deleteTree(c);
		f.delete();
	}
}
