/*
 * Stand-in for the Xiaomi push SDK's default log sink (the SDK can't be had here), under the name
 * its shrunk build gave it: writes the SDK's lines to Android's log.
 */
package com.xiaomi.a.a.c;

import android.util.Log;

public class b_2 implements a_2 {
	private static final String TAG = "MiPush";

	@Override
	public void log(String message) {
		Log.v(TAG, message);
	}

	@Override
	public void log(String message, Throwable throwable) {
		Log.v(TAG, message, throwable);
	}
}
