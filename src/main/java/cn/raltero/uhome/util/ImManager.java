/*
 * A lazily created shared instance keeps decoded bitmaps keyed by file path. getBitmap decodes a
 * file only on a cache miss, and clear or release empty the whole cache at once.
 */
package cn.raltero.uhome.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The pictures of the conversations, read from their files and kept while a screen shows them. */
public class ImManager {
	private static ImManager instance;
	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public static synchronized ImManager getInstance() {
		if (instance == null) {
			instance = new ImManager();
		}
		return instance;
	}

	/** The picture in the file; null where there is none to read. */
	public synchronized Bitmap getBitmap(String path) {
		Bitmap bitmap = bitmaps.get(path);
		// A missing path or a directory skips decoding; a file that doesn't decode leaves nothing
		// cached, so the next call tries it again.
		if (bitmap == null && new File(path).isFile()) {
			bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				bitmaps.put(path, bitmap);
			}
		}
		return bitmap;
	}

	/** Lets go of the pictures kept. */
	public synchronized void clear() {
		// Drops the references only; bitmaps still held by views stay usable.
		bitmaps.clear();
	}

	public void release() {
		clear();
	}
}
