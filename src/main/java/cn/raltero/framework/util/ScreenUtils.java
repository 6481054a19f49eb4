/*
 * Keeps one Resources object for reading display metrics, the system's until init swaps in the app
 * context's, and caches the width.
 */
package cn.raltero.framework.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The screen's size; until init is called it is read from the system's resources. */
public class ScreenUtils {
	/**
	 * System resources give the default display's metrics without the app's configuration applied.
	 */
	private static Resources resources = Resources.getSystem();

	/** The screen's width in pixels, as init last read it. */
	public static int screenWidth;

	public static void init(Context context) {
		resources = context.getResources();
		// screenWidth stays 0 until init has run.
		screenWidth = getScreenWidth();
	}

	public static int getScreenWidth() {
		return resources.getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return resources.getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight() {
		int id = resources.getIdentifier("status_bar_height", "dimen", "android");
		// The platform dimen is looked up by name; where it isn't found the id is 0 and 0 is
		// returned.
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}

	public static int dimenToPx(Context context, int dimenId) {
		return context.getResources().getDimensionPixelSize(dimenId);
	}
}
