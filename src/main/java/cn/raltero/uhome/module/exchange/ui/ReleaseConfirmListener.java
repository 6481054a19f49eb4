/*
 * Acts on the confirm dialog's answer and reads the form's state straight off
 * CreateExchangeActivity: validateForm, pendingUploads, type, pictures and exchangeRequest.
 */
package cn.raltero.uhome.module.exchange.ui;

import cn.weldabex.lib.view.alert.CustomDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;

/**
 * The user confirms the form: an incomplete one is refused; else the new pictures go up first
 * (the screen sends the form once the last has come back), or the form at once where there are none.
 */
class ReleaseConfirmListener implements CustomDialog.OnConfirmListener {
	private final CreateExchangeActivity activity;

	ReleaseConfirmListener(CreateExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(boolean submit) {
		if (!submit) {
			return;
		}
		if (activity.validateForm()) {
			activity.showToast(R.string.exchange_create_incomplete);
			return;
		}
		activity.progressDialog = CustomProgressDialog.createDialog(activity, false, activity.getString(R.string.loading));
		activity.progressDialog.show();
		// With no pending uploads the form is sent at once: 5005 for type 0 and 5006 for any other
		// type.
		if (activity.pendingUploads == 0) {
			activity.sendRequest(activity.exchangeService, activity.type == 0 ? 5005 : 5006, activity.exchangeRequest);
			return;
		}
		// Only slots holding bytes not yet sent are uploaded. Each is flagged uploading before its
		// 1001 request, so the screen can tell which slots are still on their way.
		for (Object picture : activity.pictures) {
			ExchangeImageSlot slot = (ExchangeImageSlot) picture;
			if (slot.data != null) {
				slot.uploading = true;
				activity.sendRequest(activity.commonService, 1001, slot.data);
			}
		}
	}
}
