/*
 * A click listener that finishes the activity it was given, whatever view was clicked.
 */
package cn.raltero.uhome.common.ui;

import android.app.Activity;
import android.view.View;

/** A back button: closes its screen. */
class BackClickListener implements View.OnClickListener {
	private final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
