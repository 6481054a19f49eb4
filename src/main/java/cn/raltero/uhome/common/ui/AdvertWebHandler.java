/*
 * Carries requests from the page's bridge, which runs off the main thread, over to the UI thread.
 */
package cn.raltero.uhome.common.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;

/** Does on the main thread what the advert page asks through its bridge: 1 offers to take or pick a photo. */
class AdvertWebHandler extends Handler {
	static final int TAKE_PHOTO = 1;
	private final AdvertWebActivity activity;

	AdvertWebHandler(AdvertWebActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == TAKE_PHOTO && !activity.isFinishing()) {
			// Shown at the bottom centre over the web view; a closing screen shows nothing.
			activity.picPopup.showAtLocation(activity.webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
}
