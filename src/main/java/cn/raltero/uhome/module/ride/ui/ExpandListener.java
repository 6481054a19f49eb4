/*
 * Handles the confirm dialog's answer: on a submit, it asks the ride detail screen to send its
 * apply request for its current route through the screen's own API object.
 */
package cn.raltero.uhome.module.ride.ui;

import cn.weldabex.lib.view.alert.CustomDialog;

/** The user confirms he sends the ride's owner his interest (6007). */
class ExpandListener implements CustomDialog.OnConfirmListener {
	private final RouteDetailActivity activity;

	ExpandListener(RouteDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(boolean submit) {
		if (submit) {
			activity.sendApplyRequest(activity.rideApi, activity.routeId);
		}
	}
}
