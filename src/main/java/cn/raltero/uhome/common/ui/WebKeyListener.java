/*
 * Turns the back key into a step back in the web view's history while there is one.
 */
package cn.raltero.uhome.common.ui;

import android.view.KeyEvent;
import android.view.View;

/** The back key goes back in the advert page while it can. */
class WebKeyListener implements View.OnKeyListener {
	private final AdvertWebActivity activity;

	WebKeyListener(AdvertWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down counts, so one press is one step; returning false lets the activity handle
		// back as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && activity.webView.canGoBack()) {
			activity.webView.goBack();
			return true;
		}
		return false;
	}
}
