/*
 * Helps with camera pictures. getRotateDegree reads a file's EXIF orientation, rotateBitmap turns
 * a picture by that many degrees, and bitmapToBase64 encodes it through BitmapUtil.toBytes.
 */
package cn.weldabex.lib.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.IOException;

/** Pictures taken by the camera: their rotation, and the picture as Base64 text. */
public class ImageUtil {
	/** The degrees the camera's picture file says it must be turned by; 0 when it says none. */
	public static int getRotateDegree(String path) {
		try {
			// Mirrored orientations and a missing tag fall to default and give 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file counts as not rotated.
			return 0;
		}
	}

	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// The last argument, true, filters the turned pixels so they are smoothed rather than
		// blocky.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The picture as JPEG (quality 80) in Base64, without line breaks. */
	public static String bitmapToBase64(Bitmap bitmap) {
		return Base64.encodeToString(BitmapUtil.toBytes(bitmap), Base64.NO_WRAP);
	}
}
