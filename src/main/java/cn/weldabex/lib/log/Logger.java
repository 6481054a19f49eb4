/*
 * Thin wrappers over android.util.Log at debug, info and error level; the one-argument methods use
 * the fixed tag, and the rest use the caller's.
 */
package cn.weldabex.lib.log;

import android.util.Log;

/** The app's log, written to Android's log under the caller's tag. */
public class Logger {
	private static final String TAG = "UHome";

	public static void log(String tag, String msg) {
		// String.valueOf turns a null message into the text null, since Log refuses a null
		// message.
		Log.d(tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg, Throwable error) {
		// log with a throwable writes at error level; without one it writes at debug level.
		Log.e(tag, String.valueOf(msg), error);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg, Throwable error) {
		Log.e(tag, String.valueOf(msg), error);
	}
}
