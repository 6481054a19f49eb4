/*
 * Classifies files by the extension of their name and prepares pictures for upload. getExtension
 * and normalizeType bring any path or extension into one lower-case form without a dot, which
 * getFileCategory checks against fixed lists and getMimeType hands to the platform's MIME table.
 * compressImages decodes each picture at a reduced size and rewrites it as JPEG into the shared
 * image directory.
 */
package cn.raltero.framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.MimeTypeMap;

import cn.raltero.framework.config.FrameworkConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Files by their names, and images made ready for upload. */
public class FileUtils {
	private static final int MAX_SIDE = 1280;
	/**
	 * The lists hold lower-case types without dots, so every lookup goes through normalizeType
	 * first.
	 */
	private static final List<String> PICTURES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
	private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "avi", "mov", "mkv");
	private static final List<String> AUDIOS = Arrays.asList("mp3", "amr", "aac", "wav", "m4a");

	/** The part of the file's name after its last dot, or "" where it has none. */
	public static String getExtension(String path) {
		// Only the last path segment counts: "a.tar.gz" gives "gz", "v1.2/readme" gives "",
		// ".hidden" gives "hidden".
		String name = path == null ? "" : new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public static String getSuffix(String path) {
		return getExtension(path);
	}

	/** An extension in the one form file types are compared in: lower case, without a dot. */
	public static String normalizeType(String extension) {
		// " .JPG " becomes "jpg"; only one leading dot is removed.
		String type = extension == null ? "" : extension.trim().toLowerCase(Locale.ROOT);
		return type.startsWith(".") ? type.substring(1) : type;
	}

	/** The kind of file an extension is: picture, video, audio or document. */
	public static String getFileCategory(String extension) {
		String type = normalizeType(extension);
		if (PICTURES.contains(type)) {
			return "picture";
		}
		if (VIDEOS.contains(type)) {
			return "video";
		}
		// Anything unlisted, including an empty type, falls to "document".
		return AUDIOS.contains(type) ? "audio" : "document";
	}

	public static String getFileType(String path) {
		return getFileCategory(getExtension(path));
	}

	public static String getMimeType(String extension) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(normalizeType(extension));
		return type == null ? "*/*" : type;
	}

	/**
	 * Writes each image, at most MAX_SIDE pixels a side, as JPEG under the same name into
	 * FrameworkConfig.IMAGE_CACHE_DIR, where the upload takes it from.
	 */
	public static void compressImages(List<String> paths) {
		File dir = new File(FrameworkConfig.IMAGE_CACHE_DIR);
		// The directory is made up front because the files are written straight into it.
		dir.mkdirs();
		for (String path : paths) {
			if (path == null || path.length() == 0) {
				continue;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size and decodes no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = 1;
			// Doubles the sample size until the longer side fits: 4000x3000 goes 1, 2, 4 and
			// decodes at 1000x750. An unreadable file leaves the size at -1, so the sample stays 1
			// and the real decode below returns null.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				continue;
			}
			// Named as the source file whatever its extension, so a PNG comes out as JPEG bytes
			// under its .png name.
			try (OutputStream out = new FileOutputStream(new File(dir, new File(path).getName()))) {
				// Quality 80 out of 100.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Recycled in every case so each picture's pixels are freed before the next one is
				// decoded.
				bitmap.recycle();
			}
		}
	}
}
