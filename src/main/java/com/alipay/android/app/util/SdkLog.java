/*
 * Logging entry points in which every method returns without output; debug and info only forward
 * to the empty logWithTag and log.
 */
package com.alipay.android.app.util;

public class SdkLog {

	public static void logException(Object ex) {
		if (!(ex instanceof Exception)) {
			return;
		}
	}

	public static void debug(String s) {
		logWithTag("sdk", s);
	}

	public static void info(String s) {
		log("sdk", s);
	}

	// no-op
	public static void logWithTag(String prefix, String msg) {
	}

	// no-op
	public static void log(String prefix, String msg) {
	}

}
