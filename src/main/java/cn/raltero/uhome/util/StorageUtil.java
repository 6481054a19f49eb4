package cn.raltero.uhome.util;

import android.content.Context;
import android.provider.Settings;

public class StorageUtil {
	/** The device's id: Android's id for this app and device. */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Whether there is an external storage (an SD card) to keep pictures on. */
	public static boolean isSdcardExist() {
		return StorageUtil2.isStorageReady();
	}

	public static boolean isSdcardAvailable() {
		return isSdcardExist();
	}
}
