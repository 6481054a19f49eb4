/*
 * Redraws both service grids on the main thread when message 0 arrives, so that their rows read
 * the red-dot counts again.
 */
package cn.raltero.uhome.module.home.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 0: the red dots changed; the services page shows its grids anew. */
class ServiceHandler extends Handler {
	private final ServiceActivity activity;

	ServiceHandler(ServiceActivity activity) {
		// Bound to the main looper, so messages sent from any thread are handled on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			// Either adapter may not exist yet, for example before its services have loaded, so
			// each one is checked for null.
			if (activity.propertyAdapter != null) {
				activity.propertyAdapter.notifyDataSetChanged();
			}
			if (activity.otherAdapter != null) {
				activity.otherAdapter.notifyDataSetChanged();
			}
		}
	}
}
