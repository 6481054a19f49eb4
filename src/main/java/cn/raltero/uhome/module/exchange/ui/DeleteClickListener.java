/*
 * Handles the confirm dialog's answer for taking a swap down. On yes, a fresh loading dialog is
 * made on the activity and 5007 goes out with the edited swap's id; on no, nothing happens.
 */
package cn.raltero.uhome.module.exchange.ui;

import cn.weldabex.lib.view.alert.CustomDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;

/** The user confirms he takes his swap down (5007). */
class DeleteClickListener implements CustomDialog.OnConfirmListener {
	private final CreateExchangeActivity activity;

	DeleteClickListener(CreateExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(boolean submit) {
		if (submit) {
			// The dialog is created anew and stored on the activity, replacing its reference to
			// any earlier one.
			activity.progressDialog = CustomProgressDialog.createDialog(activity, false, activity.getString(R.string.loading));
			activity.progressDialog.show();
			activity.sendRequest(activity.exchangeService, 5007, activity.exchangeRequest.getId());
		}
	}
}
