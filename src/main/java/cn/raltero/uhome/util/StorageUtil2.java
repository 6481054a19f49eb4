package cn.raltero.uhome.util;

import android.os.Environment;

/** The external storage, where the camera's pictures are kept. */
public final class StorageUtil2 {
	private StorageUtil2() {
	}

	/** Whether the external storage is there to write to. */
	public static boolean isStorageReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
