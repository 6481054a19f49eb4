/*
 * Prepares pictures for sending. decodeFile reads a file at a size reduced by a power of two, and
 * toBytes compresses a decoded picture to JPEG bytes.
 */
package cn.weldabex.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/** Pictures to send: decoded from a file no larger than needed, compressed to bytes. */
public class BitmapUtil {
	/** The longest side a picture that is sent keeps. */
	static final int MAX_SIDE = 1280;

	/** Decodes a picture file, scaled down by powers of two until its longest side fits MAX_SIDE. */
	public static Bitmap decodeFile(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// Reads only the width and height, without allocating the pixels.
		BitmapFactory.decodeFile(path, bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Example: for a 4000x3000 file, 4000 and then 2000 are over 1280, but 1000 is not, so
		// inSampleSize is 4 and the picture decodes at about 1000x750.
		while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap loadBitmap(String path) {
		return decodeFile(path);
	}

	/** The picture as JPEG bytes (quality 80); null for no picture. */
	public static byte[] toBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
