/*
 * Passes the list to FileUtils.compressImages unchanged, so the same rules apply.
 */
package cn.raltero.framework.util;

import java.util.List;

/** Saves picked images into the image directory, made ready for upload (FileUtils). */
public class ImageSaver {

	public static void saveImages(List<String> paths) {
		FileUtils.compressImages(paths);
	}
}
