/*
 * Keeps the application's context from init in a static field for code that has no view;
 * getContext returns null until init runs.
 */
package cn.weldabex.lib.util;

import android.content.Context;

/** Readies the framework: it keeps the application's context for the parts that have no view. */
public class AppInitializer {
	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
