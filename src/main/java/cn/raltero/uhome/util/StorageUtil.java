package cn.raltero.uhome.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

public class StorageUtil {
	/** The device's id: Android's id for this app and device. */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Whether the shared storage (where pictures are picked from) is there. */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
