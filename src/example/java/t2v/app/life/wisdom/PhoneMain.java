/*
 * Runs the app interactively. main can start an AppServer and route the app's plain HTTP to it
 * through the proxy properties. It then runs Session as a single JUnit test, so Robolectric's
 * runner sets up the Android environment. Session.run launches the app through a Phone and reads
 * one command per line from standard input, calling the matching Phone method. After each command,
 * show prints the top screen's view tree, any showing dialog, a new toast, and every intent sent
 * to another app since the last print. The process exits with 0 only when that test passed.
 */
package t2v.app.life.wisdom;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/**
 * The start: runs the app on the phone (Robolectric) and reads one command a line from standard
 * input. With the argument "server" it first starts the server stand-in of stubs/server in this
 * process and points the app at it.
 */
public class PhoneMain {

	static final String HELP = "commands: show | png FILE | tap ID [N] | type ID TEXT | row N | menu TITLE"
		+ " | button positive|negative|neutral | back | wait MS | launch | quit";

	public static void main(String[] args) throws Exception {
		// Asks Robolectric not to use its preinstrumented Android jars; it must be set before the
		// runner starts, which is why it comes first.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		if (args.length > 0 && args[0].equals("server")) {
			// The port the server actually listens on is read back with getPort, so the proxy
			// settings always match it.
			AppServer server = AppServer.start(0, new File("stubs/server/data"));
			// HttpURLConnection honours http.proxyHost and http.proxyPort, so every plain HTTP
			// request the app makes goes to the local server, whatever host it names.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
			System.out.println("server stand-in on 127.0.0.1:" + server.getPort());
		}
		// Blocks until run returns, which happens on quit or at the end of input. An exception
		// thrown out of run fails the test, so the exit code becomes 1.
		boolean ok = JUnitCore.runClasses(Session.class).wasSuccessful();
		System.exit(ok ? 0 : 1);
	}

	/**
	 * NATIVE graphics makes View.draw produce real pixels, which png needs.
	 */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(NATIVE)
	public static class Session {

		Phone phone = new Phone();
		/**
		 * toasts is the toast count already reported. outside is the index of the first entry in
		 * phone.outside not yet printed.
		 */
		int toasts = 0;
		int outside = 0;

		@Test
		public void run() throws Exception {
			System.out.println(HELP);
			phone.launch(1500);
			show();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = in.readLine()) != null) {
				// Splitting into at most three words keeps spaces in the last argument. For
				// example, "type search_name red wine" gives the text "red wine", and a blank line
				// gives the empty word, which only reprints the screen.
				String[] w = line.trim().split("\\s+", 3);
				try {
					// A missing argument throws ArrayIndexOutOfBoundsException, which is caught
					// below like every RuntimeException, so the session goes on. menu takes the
					// whole rest of the line after "menu ", so titles with spaces survive. button
					// treats any word other than positive or negative as neutral.
					if (w[0].equals("quit")) break;
					else if (w[0].equals("show") || w[0].isEmpty()) ;
					else if (w[0].equals("png")) png(w[1]);
					else if (w[0].equals("tap")) phone.tap(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
					else if (w[0].equals("type")) phone.type(w[1], w.length > 2 ? w[2] : "");
					else if (w[0].equals("row")) phone.row(Integer.parseInt(w[1]));
					else if (w[0].equals("menu")) phone.menu(line.trim().substring(5));
					else if (w[0].equals("button")) phone.press(w[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE
						: w[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL);
					else if (w[0].equals("back")) phone.back();
					else if (w[0].equals("wait")) phone.settle(Long.parseLong(w[1]));
					else if (w[0].equals("launch")) phone.launch(1500);
					else System.out.println(HELP);
					// Every command, even an unknown one, gets 700 ms more, so the screens and
					// work it started have run before show prints them.
					phone.settle(700);
				} catch (RuntimeException e) {
					System.out.println("! " + e);
				}
				// show also runs after an error, so the user sees the state the failed command
				// left behind.
				show();
				// top is null once the last screen has finished, for example after back on the
				// main screen; launch starts the app again on the same Phone.
				if (phone.top() == null) System.out.println("the app has ended: launch or quit");
			}
		}

		void show() {
			Activity top = phone.top();
			System.out.println("== " + (top == null ? "(no screen)" : top.getClass().getSimpleName()));
			if (top != null) {
				// The title line is printed only when there is an action bar and it is showing.
				if (top.getActionBar() != null && top.getActionBar().isShowing()) System.out.println("  [title] " + top.getTitle());
				// Printing starts at the content view, so window decoration such as the action bar
				// is left out of the tree.
				print(top.findViewById(android.R.id.content), "  ");
				System.out.println("  [menu] " + titles());
			}
			Dialog d = phone.dialog();
			if (d != null) {
				System.out.println("  dialog:");
				print(d.getWindow().getDecorView(), "    ");
			}
			// The shown-toast count grows over the whole run, and comparing it with toasts reports
			// each batch once. If several toasts came since the last show, only the latest text is
			// printed.
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
			for (; outside < phone.outside.size(); outside++) {
				Intent i = phone.outside.get(outside);
				// A chooser carries the intent actually being shared in EXTRA_INTENT, so the inner
				// one is printed with its action, data and extras.
				if (Intent.ACTION_CHOOSER.equals(i.getAction())) i = i.getParcelableExtra(Intent.EXTRA_INTENT);
				System.out.println("  to another app: " + i.getAction() + (i.getData() == null ? "" : " " + i.getData())
					+ extras(i.getExtras()));
			}
		}

		String titles() {
			StringBuilder s = new StringBuilder();
			// Goes through phone.menu, so onCreateOptionsMenu runs on every show.
			android.view.Menu menu = phone.menu();
			for (int i = 0; i < menu.size(); i++) s.append(i == 0 ? "" : " | ").append(menu.getItem(i).getTitle());
			return s.toString();
		}

		static String extras(Bundle b) {
			StringBuilder s = new StringBuilder();
			// Prints each extra as " key=value"; a null bundle gives the empty string.
			if (b != null) for (String k : b.keySet()) s.append(" ").append(k).append("=").append(b.get(k));
			return s.toString();
		}

		static void print(View v, String indent) {
			// A hidden view is skipped together with everything under it.
			if (!v.isShown()) return;
			String id = v.getId() > 0 ? name(v) : null;
			String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
			// A view is printed only when it has an app id name or non-empty text. The children of
			// an unprinted view keep the same indent, so plain layouts without ids do not deepen
			// the printed tree.
			boolean shown = id != null || (text != null && !text.isEmpty());
			if (shown) {
				System.out.println(indent + (id == null ? "" : "#" + id + " ") + v.getClass().getSimpleName()
					+ (text == null ? "" : " \"" + text.replace("\n", " ") + "\"")
					+ (v instanceof ImageView && v.getTag() != null ? " tag=" + v.getTag() : "")
					+ (v instanceof WebView ? " url=" + shadowOf((WebView) v).getLastLoadedUrl() : ""));
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), shown ? indent + "  " : indent);
			}
		}

		/**
		 * Only ids from the app's own package get a name, so framework ids print as no id. An id
		 * missing from the resources makes the lookup throw, and that also gives null.
		 */
		static String name(View v) {
			try {
				return v.getResources().getResourcePackageName(v.getId()).equals(v.getContext().getPackageName())
					? v.getResources().getResourceEntryName(v.getId()) : null;
			} catch (RuntimeException e) {
				return null;
			}
		}

		void png(String file) throws Exception {
			// Draws the top screen's decor view into a bitmap of its size, then the showing dialog
			// centred over it. For example, a root of 480 by 800 with a dialog of 400 by 300
			// shifts the canvas by 40 and 250. This needs a screen on top.
			View root = phone.top().getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			root.draw(canvas);
			if (phone.dialog() != null) {
				View d = phone.dialog().getWindow().getDecorView();
				canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
				d.draw(canvas);
			}
			try (FileOutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so the quality value has no effect here.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("saved " + file);
		}
	}
}
