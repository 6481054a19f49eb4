/*
 * Builds one broadcast with the count, the package and the launch activity's class, and leaves it
 * to whichever launcher handles that action.
 */
package cn.raltero.framework.badge;

import android.content.Context;
import android.content.Intent;

/**
 * The number on the app's launcher icon, sent to the launcher by the badge broadcast that
 * launchers listen to.
 */
public class BadgeUtil {
	static final String ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

	public static void setBadgeCount(Context context, int count) {
		Intent intent = new Intent(ACTION);
		// A negative count is sent as 0, so -3 clears the badge just as clearBadgeCount's 0 does.
		intent.putExtra("badge_count", Math.max(0, count));
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launcherClass(context));
		context.sendBroadcast(intent);
	}

	public static void clearBadgeCount(Context context) {
		setBadgeCount(context, 0);
	}

	private static String launcherClass(Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// An empty class name is sent when the package has no launch activity.
		return launch == null || launch.getComponent() == null ? "" : launch.getComponent().getClassName();
	}
}
