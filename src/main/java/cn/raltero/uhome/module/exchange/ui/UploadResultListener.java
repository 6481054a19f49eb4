/*
 * Closes the create-swap screen when the result dialog's positive button is pressed; no other
 * button is handled.
 */
package cn.raltero.uhome.module.exchange.ui;

import cn.weldabex.lib.view.alert.OnDailogListener;

/** Once the user has read that his swap is saved, the form closes. */
class UploadResultListener implements OnDailogListener {
	private final CreateExchangeActivity activity;

	UploadResultListener(CreateExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveButton() {
		activity.finish();
	}
}
