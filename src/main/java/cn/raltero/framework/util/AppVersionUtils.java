/*
 * Reads the running package's own version code and name from the package manager, falling back to
 * 0 or an empty name when the lookup fails, and adds small device checks for mounted external
 * storage and for hiding the keyboard.
 */
package cn.raltero.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** The app's version as the package says, and a few facts about the device. */
public class AppVersionUtils {

	public static int getVersionCode(Context context) {
		try {
			// Asks for the package's own info with no flags; only the version fields are read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppVersion(Context context) {
		return getVersionName(context);
	}

	/** Whether external storage is there to write to. */
	public static boolean hasSdcard() {
		// Only the fully mounted, writable state counts; read-only or absent media give false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasSdCard() {
		return hasSdcard();
	}

	public static boolean isSdcardAvailable() {
		return hasSdcard();
	}

	public static boolean isSdCardAvailable() {
		return hasSdcard();
	}

	/** Hides the soft keyboard of the activity's focused view. */
	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With nothing focused there is no window token to hide from, so nothing happens.
		if (focus != null) {
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
