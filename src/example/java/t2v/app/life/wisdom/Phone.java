/*
 * Drives the app's activities under Robolectric the way a phone would. start builds each activity
 * through an ActivityController and pushes it on stack. pump runs inside every settle: it turns
 * what the top activity asked to start into more starts, and what any activity finished into pops,
 * delivering results to their callers. Intents whose component is outside the app's package are
 * kept in outside and never started. Every user action (tap, type, row, menu, press, back) ends
 * with settle, so the looper and this bookkeeping have caught up before the caller reads top. One
 * Phone owns one stack, so a test that wants a fresh start makes a new Phone.
 */
package t2v.app.life.wisdom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * The phone's part, under Robolectric: it launches the launcher activity, lets real time pass,
 * starts each activity that the app starts on a back stack, hands a result back to the caller
 * that started for it, and keeps the intents handed to other apps. The start (PhoneMain) and the
 * tests drive the app through it.
 */
public class Phone {

	/**
	 * One entry of the back stack: the controller that owns the activity's lifecycle, the screen
	 * that started it, and the request code it was started with. launch and open pass -1, and pump
	 * never delivers a result for a negative code.
	 */
	static class Screen {
		ActivityController<? extends Activity> controller;
		Screen caller;
		int requestCode;
	}

	/**
	 * Bottom first, so the last element is the screen on top; top, find, pump and start all rely
	 * on this order.
	 */
	final List<Screen> stack = new ArrayList<>();
	/** Intents handed to other apps (share chooser, dialer, browser), oldest first. */
	public final List<Intent> outside = new ArrayList<>();

	/** Starts the manifest's launcher activity and lets the given real time pass. */
	public Activity launch(long millis) {
		// The package manager's launch intent names the manifest's launcher activity, and the null
		// caller means no result is ever sent back from it.
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg), null, -1);
		settle(millis);
		return top();
	}

	/** Starts one activity the way the app's caller would, then settles briefly. */
	public Activity open(Intent intent) {
		// The current top becomes the caller, but with request code -1, so pump delivers nothing
		// to it when the opened screen finishes.
		start(intent, top() == null ? null : stack.get(stack.size() - 1), -1);
		settle(100);
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T find(Class<T> type) {
		// Searches from the top down, so the newest instance of the type wins when the stack holds
		// several.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (type.isInstance(stack.get(i).controller.get())) return (T) stack.get(i).controller.get();
		}
		return null;
	}

	/** Lets real time pass: the main looper runs what falls due, and background threads go on. */
	public void settle(long millis) {
		// The do-while always runs at least one pass, so settle(0) still takes one 10 ms step.
		// Each pass sleeps 10 ms of wall time for background threads, moves the main looper's
		// clock on by the same 10 ms, and then pumps. For example, settle(300) makes about 30
		// passes.
		long end = System.currentTimeMillis() + millis;
		do {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Sets the interrupt flag again so the caller can still see it; the loop itself
				// keeps going until the time is up.
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			pump();
		} while (System.currentTimeMillis() < end);
	}

	/** The dialog now showing, or null. */
	public Dialog dialog() {
		// The latest dialog is kept even after it has been dismissed, so only one that is still
		// showing counts.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** The view with that id name, in a showing dialog first; index picks among several. */
	public View view(String idName, int index) {
		// The id name is resolved against the app's own package, so a name like "btn_close" means
		// the app's R.id.btn_close.
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
			RuntimeEnvironment.getApplication().getPackageName());
		List<View> found = new ArrayList<>();
		// The dialog's views are collected before the activity's, so index 0 prefers the dialog.
		// For example, with two matches in the dialog and one on the screen below it, index 2
		// picks the screen's view.
		if (dialog() != null) collect(dialog().getWindow().getDecorView(), id, found);
		if (top() != null) collect(top().getWindow().getDecorView(), id, found);
		// Returns null when index is past the matches; tap and type turn that null into an
		// IllegalArgumentException.
		return index < found.size() ? found.get(index) : null;
	}

	static void collect(View v, int id, List<View> found) {
		// Only shown views count, so a hidden view with the same id neither matches nor shifts the
		// index of the shown ones.
		if (v.getId() == id && v.isShown()) found.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
		}
	}

	public void tap(String idName) {
		tap(idName, 0);
	}

	public void tap(String idName, int index) {
		View v = view(idName, index);
		if (v == null) throw new IllegalArgumentException("no view " + idName + " on the screen");
		v.performClick();
		// 300 ms gives the click's handlers, any activity the click starts, and the work those
		// screens post time to run before the next step.
		settle(300);
	}

	public void type(String idName, String text) {
		View v = view(idName, 0);
		if (!(v instanceof TextView)) throw new IllegalArgumentException("no text view " + idName + " on the screen");
		((TextView) v).setText(text);
		settle(50);
	}

	/** Taps row n (from 0) of the first list on the screen. */
	public void row(int n) {
		// Looks only in the top activity's window, never in a dialog, and takes the first shown
		// ListView found depth-first.
		ListView list = firstList(top().getWindow().getDecorView());
		if (list == null || n < 0 || n >= list.getCount()) throw new IllegalArgumentException("no row " + n);
		// getChildAt takes an index among the row views currently attached, so the position is
		// shifted by the first visible one. For example, row 5 with first visible position 3 is
		// child 2. performItemClick then calls the list's item click listener with that position
		// and its id.
		list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
		settle(300);
	}

	static ListView firstList(View v) {
		// Depth-first in child order, and only a shown list counts, so a hidden list ahead of it
		// in the tree is passed over.
		if (v instanceof ListView && v.isShown()) return (ListView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = firstList(((ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		}
		return null;
	}

	/** The titles of the top screen's options menu. */
	public RoboMenu menu() {
		// Builds a new menu on every call from the top screen's onCreateOptionsMenu, so it
		// reflects the screen's state at the time of the call.
		RoboMenu menu = new RoboMenu(top());
		top().onCreateOptionsMenu(menu);
		return menu;
	}

	public void menu(String title) {
		RoboMenu menu = menu();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// The match ignores case and stops at the first item whose title matches.
			if (item.getTitle().toString().equalsIgnoreCase(title)) {
				top().onOptionsItemSelected(item);
				settle(300);
				return;
			}
		}
		throw new IllegalArgumentException("no menu item " + title);
	}

	/** Presses a showing alert dialog's button: AlertDialog.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL. */
	public void press(int which) {
		// Only an AlertDialog that is showing has buttons to press; anything else is an
		// IllegalStateException.
		if (!(dialog() instanceof AlertDialog)) throw new IllegalStateException("no alert dialog");
		((AlertDialog) dialog()).getButton(which).performClick();
		settle(300);
	}

	/** Back closes a showing dialog, else goes to the top screen. */
	public void back() {
		// cancel rather than dismiss, so the dialog's cancel handling runs as it would on a real
		// back key.
		if (dialog() != null) dialog().cancel();
		else if (top() != null) top().onBackPressed();
		settle(300);
	}

	void start(Intent intent, Screen caller, int requestCode) {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// An intent with no component, such as the share chooser or the dialer, or one naming
		// another package, is recorded in outside and goes no further.
		if (intent.getComponent() == null || !pkg.equals(intent.getComponent().getPackageName())) {
			outside.add(intent);
			return;
		}
		try {
			// The activity class is loaded from the component's class name; a name that cannot be
			// found is rethrown as an IllegalStateException.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// The current top is paused and stopped before the new screen is created, in the
			// platform's order; pump restarts and resumes it once every screen above it has
			// finished.
			if (top() != null) stack.get(stack.size() - 1).controller.pause().stop();
			Screen s = new Screen();
			s.caller = caller;
			s.requestCode = requestCode;
			// The new screen is pushed before setup, so top() already returns it while it is being
			// created, started and resumed.
			s.controller = Robolectric.buildActivity(type, intent);
			stack.add(s);
			s.controller.setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts what the app started and closes what it finished, until nothing is left to do. */
	void pump() {
		// Repeats until a pass neither starts nor finishes anything. A finish can start another
		// screen, as LinkViewActivity.onBackPressed does, and a started screen can finish at once.
		boolean changed = true;
		while (changed) {
			changed = false;
			// Only the top screen's requests are read in a pass. What the newly started screens
			// ask for is read in the next outer pass, because caller stays fixed inside this one.
			Screen caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			IntentForResult next;
			while (caller != null && (next = shadowOf(caller.controller.get()).getNextStartedActivityForResult()) != null) {
				start(next.intent, caller, next.requestCode);
				changed = true;
			}
			// Walks from the top down, so removing index i never shifts the indexes still to be
			// visited.
			for (int i = stack.size() - 1; i >= 0; i--) {
				Screen s = stack.get(i);
				if (!s.controller.get().isFinishing()) continue;
				// Worked case: with stack A, B, where B finishes and was started by A with request
				// code 1, B is removed and destroyed. A then gets onActivityResult(1, B's result
				// code, B's data), and because B was on top, A is restarted and resumed.
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				s.controller.pause().stop().destroy();
				// A result is delivered only for a non-negative request code and only while the
				// caller is still on the stack; a caller that has already finished gets nothing.
				if (s.caller != null && s.requestCode >= 0 && stack.contains(s.caller)) {
					shadowOf(s.caller.controller.get()).callOnActivityResult(s.requestCode,
						shadowOf(s.controller.get()).getResultCode(), shadowOf(s.controller.get()).getResultIntent());
				}
				// Only the removal of the top screen brings the one below it back. A finished
				// screen in the middle of the stack leaves the running top as it is.
				if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).controller.restart().resume();
				changed = true;
			}
			// Runs whatever the lifecycle changes posted to the main looper, so the next pass sees
			// the requests and finishes they caused.
			if (changed) shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
