/*
 * Small static helpers: a network check through ConnectivityManager, a short toast centred on the
 * screen, and date text in yyyyMMdd in the default time zone. getDateTerm and
 * stringToUnixStartTime parse that same text, so they pair with getCurrentDate.
 */
package t2v.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Network, toast and date helpers. Dates are text in the form yyyyMMdd.
 */
public class CommUtil {

	static final String DATE_FORMAT = "yyyyMMdd";

	public static boolean isNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null info, so the answer is false.
		return info != null && info.isConnected();
	}

	public static void setToastPosition(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static String getCurrentDate() {
		// A new SimpleDateFormat on each call, because that class is not safe to share between
		// threads.
		return new SimpleDateFormat(DATE_FORMAT).format(new Date());
	}

	/**
	 * The date moved on by the given number of days, in the same form.
	 */
	public static String getDateTerm(String date, int days) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		Calendar cal = Calendar.getInstance();
		cal.setTime(format.parse(date));
		// Calendar.add rolls over months and years; for example, the last day of a month plus 1
		// gives the first day of the next. Negative days go back.
		cal.add(Calendar.DATE, days);
		return format.format(cal.getTime());
	}

	/**
	 * The time in milliseconds at 00:00 of the date, or 0 for text that is not a date.
	 */
	public static long stringToUnixStartTime(String date) {
		try {
			// Midnight of that date in the default time zone.
			return new SimpleDateFormat(DATE_FORMAT).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

}
