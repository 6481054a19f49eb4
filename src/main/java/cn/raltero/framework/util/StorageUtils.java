/*
 * Builds the download directory under the external storage root, uhome/download, and creates it
 * when it is missing.
 */
package cn.raltero.framework.util;

import android.os.Environment;

import java.io.File;

/** Where files are stored on the device. */
public class StorageUtils {

	/** The directory downloaded files go to (made where it is missing), with a trailing separator. */
	public static String getDownloadDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "uhome" + File.separator + "download");
		dir.mkdirs();
		// The trailing separator lets callers append a file name directly.
		return dir.getPath() + File.separator;
	}
}
