/*
 * Both paths name uhome/image under the external storage root; imageDir is writable and starts
 * there.
 */
package cn.raltero.framework.config;

import android.os.Environment;

import java.io.File;

/** Where the framework keeps its files: images that are saved or made smaller for upload. */
public class FrameworkConfig {
	public static final String IMAGE_CACHE_DIR = new File(Environment.getExternalStorageDirectory(),
			"uhome" + File.separator + "image").getPath();
	public static String imageDir = IMAGE_CACHE_DIR;
}
