/*
 * Holds one shared yyyy-MM-dd formatter and reads the current year.
 */
package com.welvaza.base.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The day a time falls on, for comparing days, and the year now. */
public class TimeUtils {
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	public static int getCurrentYear() {
		// A fresh Calendar on each call, in the default time zone and locale.
		return Calendar.getInstance().get(Calendar.YEAR);
	}
}
