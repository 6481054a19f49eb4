package cn.raltero.uhome.common.ui;

import android.app.Activity;
import android.view.View;

/** The scan result's back button: closes the screen. */
class ScanResultButtonListener implements View.OnClickListener {
	private final Activity activity;

	ScanResultButtonListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
