/*
 * Reads the image address, decodes the stream into a drawable stored on the activity, and always
 * signals the handler afterwards.
 */
package cn.raltero.uhome.common.ui;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;

/** Fetches the picture at the screen's address (off the main thread) and hands it to the screen's handler. */
class ShowWebImageLoader implements Runnable {
	private final ShowWebImageActivity activity;

	ShowWebImageLoader(ShowWebImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			InputStream in = new URL(activity.imagePath).openStream();
			try {
				activity.drawable = Drawable.createFromStream(in, "image");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, network or decoding, leaves the drawable null.
			activity.drawable = null;
		}
		// Sent after the field is written, so the handler sees the final value.
		activity.handler.sendEmptyMessage(ShowWebImageHandler.LOADED);
	}
}
