/*
 * Handles the join dialog's answer on ActDetailActivity. On confirm it blocks the apply button,
 * shows progress and sends 20018 with the activity id. A cancel, or an activity not yet loaded,
 * does nothing.
 */
package cn.raltero.uhome.module.act.ui;

import cn.weldabex.lib.view.alert.CustomDialog;
import cn.raltero.uhome.module.act.request.ActRequests;

/** The user confirms he joins: first asked whether the activity still takes applications (20018). */
class ApplyListener implements CustomDialog.OnConfirmListener {
	private final ActDetailActivity activity;

	ApplyListener(ActDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(boolean submit) {
		if (submit && activity.act != null) {
			activity.applyButton.setClickable(false);
			activity.progressDialog.show();
			activity.sendRequest(ActRequests.get(), 20018, activity.act.id);
		}
	}
}
