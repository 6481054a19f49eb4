package com.welvaza.base.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the screens show and compare them, to the minute. */
public class DateUtils2 {
	private static final String MINUTE = "yyyy-MM-dd HH:mm";

	public static String formatDate(long millis) {
		return new SimpleDateFormat(MINUTE, Locale.CHINA).format(new Date(millis));
	}

	/** Whether the first time ("yyyy-MM-dd HH:mm") is not after the second; false if either can't be read. */
	public static boolean isBeforeOrEqual(String first, String second) {
		SimpleDateFormat format = new SimpleDateFormat(MINUTE, Locale.CHINA);
		try {
			return !format.parse(first).after(format.parse(second));
		} catch (ParseException e) {
			return false;
		}
	}
}
