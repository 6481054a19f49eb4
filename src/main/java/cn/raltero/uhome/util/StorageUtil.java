/*
 * Reads the device's Android id, and answers under three names whether external storage is mounted
 * for writing.
 */
package cn.raltero.uhome.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

public class StorageUtil {
	/** The device's id: Android's id for this app and device. */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Whether there is an external storage (an SD card) to keep pictures on. */
	public static boolean isSdcardExist() {
		return isStorageReady();
	}

	public static boolean isSdcardAvailable() {
		return isSdcardExist();
	}

	/** Whether the external storage is there to write to. */
	public static boolean isStorageReady() {
		// Only MEDIA_MOUNTED counts: storage that is mounted read-only, removed or shared reports
		// a different state and gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
