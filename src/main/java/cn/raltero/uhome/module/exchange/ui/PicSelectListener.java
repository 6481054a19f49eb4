/*
 * Passes each click on the picture popup to PopupClickListener.pick, together with the activity,
 * its picPopup and the view that was clicked.
 */
package cn.raltero.uhome.module.exchange.ui;

import android.view.View;

import cn.raltero.uhome.common.ui.PopupClickListener;

/** The picture popup's buttons: a photo or a picture of the album, for the slot tapped. */
class PicSelectListener implements View.OnClickListener {
	private final CreateExchangeActivity activity;

	PicSelectListener(CreateExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PopupClickListener.pick(activity, activity.picPopup, v);
	}
}
