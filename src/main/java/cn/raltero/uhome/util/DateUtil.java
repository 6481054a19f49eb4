/*
 * Every public method reads the text as a server time and writes it out in a shorter pattern
 * through one helper; formatTime and format give the same output.
 */
package cn.raltero.uhome.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the server's times ("yyyy-MM-dd HH:mm:ss"): as a date, a date and time, or a short time.
 * A text that isn't such a time is shown as it is.
 */
public class DateUtil {
	private static final String SERVER = "yyyy-MM-dd HH:mm:ss";

	public static String formatDate(String time) {
		return reformat(time, "yyyy-MM-dd");
	}

	public static String formatDateTime(String time) {
		return reformat(time, "yyyy-MM-dd HH:mm");
	}

	public static String formatTime(String time) {
		return reformat(time, "MM-dd HH:mm");
	}

	public static String format(String time) {
		return reformat(time, "MM-dd HH:mm");
	}

	private static String reformat(String time, String pattern) {
		// Null becomes an empty text rather than an exception.
		if (time == null) {
			return "";
		}
		try {
			// Parsing stops after the seconds, so extra trailing text is ignored; a text without
			// the time part, or anything unreadable, falls to the catch and comes back unchanged.
			Date date = new SimpleDateFormat(SERVER, Locale.CHINA).parse(time);
			return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
		} catch (ParseException e) {
			return time;
		}
	}
}
