/*
 * When the founder confirms, sends 20009 through ActRequests with the activity id; a cancel, or a
 * detail not yet loaded, sends nothing.
 */
package cn.raltero.uhome.module.act.ui;

import cn.weldabex.lib.view.alert.CustomDialog;
import cn.raltero.uhome.module.act.request.ActRequests;

/** The founder confirms: his activity takes no more applications (20009). */
class StartActListener implements CustomDialog.OnConfirmListener {
	private final ActDetailActivity activity;

	StartActListener(ActDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(boolean submit) {
		if (submit && activity.act != null) {
			activity.sendRequest(ActRequests.get(), 20009, activity.act.id);
		}
	}
}
