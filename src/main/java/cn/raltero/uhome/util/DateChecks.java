/*
 * Formats the current moment as a compact stamp, and tests whether a time text lies before now by
 * trying two patterns in turn.
 */
package cn.raltero.uhome.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Times as the old screens use them: a name made of the moment, and whether a time is past. */
public final class DateChecks {
	private DateChecks() {
	}

	/** Now, as yyyyMMddHHmmss (a file name's stem). */
	public static String getTimeString() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** Whether the time ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd") is past; one that can't be read is not. */
	public static boolean isExpired(String time) {
		// The longer pattern goes first: a text with only the day fails it and is read by the
		// second, while parse ignores anything after the minutes.
		for (String pattern : new String[] {"yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
			try {
				return new SimpleDateFormat(pattern).parse(time).before(new Date());
			} catch (ParseException e) {
				// try the next form
			}
		}
		return false;
	}
}
