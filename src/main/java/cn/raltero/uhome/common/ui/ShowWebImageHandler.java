/*
 * Receives the loader's done signal on the main thread and sets the drawable the loader stored on
 * the activity.
 */
package cn.raltero.uhome.common.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Shows the fetched picture, on the main thread; one that couldn't be had leaves the view empty. */
class ShowWebImageHandler extends Handler {
	static final int LOADED = 1;
	private final ShowWebImageActivity activity;

	ShowWebImageHandler(ShowWebImageActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A null drawable, from a failed fetch, leaves the view as it was.
		if (msg.what == LOADED && activity.drawable != null) {
			activity.imageView.setImageDrawable(activity.drawable);
		}
	}
}
