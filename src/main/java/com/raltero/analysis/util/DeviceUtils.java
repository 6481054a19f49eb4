/*
 * Static helpers that ask the system through the Settings, Resources, ConnectivityManager and
 * Environment APIs; they keep no state and query afresh on every call.
 */
package com.raltero.analysis.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

/**
 * What the tracker reports of the device, and where it keeps its files.
 */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	/** The shared storage root; the tracker keeps its files under its package's folder there. */
	public static String getStorageDir() {
		// Returns the external storage root path whether or not that storage is mounted or
		// writable.
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** The device's Android id, "" where there is none. */
	public static String getDeviceCode(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** "pad" on a large or extra large screen, else "phone". */
	public static String getDeviceType(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// The size classes are ordered constants, so >= LARGE covers both large and extra large
		// screens.
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
	}

	/** "wifi", "mobile", another connected network's type name in lower case, or "none". */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The service may be null, so the active network is read only when the service exists.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		// Any other type, such as Ethernet, returns NetworkInfo's type name in lower case.
		return info.getTypeName().toLowerCase();
	}
}
