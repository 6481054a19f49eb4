/*
 * Runs when the user confirms the offer form. It shows a progress dialog, then either starts one
 * upload per picked picture or, when none are pending, sends the offer itself. It reads and writes
 * the activity's shared fields: progressDialog, pendingUploads, picItems and houseInfo.
 */
package cn.raltero.uhome.module.lease.ui;

import android.content.DialogInterface;

import cn.weldabex.lib.util.BitmapUtil;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.api.ApiUrls;
import cn.raltero.uhome.module.lease.api.LeaseApi;

/**
 * The offer confirmed: the pictures picked go up first (1001 each; the last answer sends the offer),
 * else the offer is sent at once, new (24001) or changed (24008).
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final EditRentInfoActivity activity;

	ConfirmClickListener(EditRentInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = CustomProgressDialog.createDialog(activity, false, activity.getString(R.string.creating));
		activity.progressDialog.show();
		// Slots whose localPath is null send nothing. Each slot with a file is flagged uploading,
		// and its image is decoded and sent as bytes.
		if (activity.pendingUploads > 0) {
			for (Object item : activity.picItems) {
				PicSlot slot = (PicSlot) item;
				if (slot.localPath != null) {
					slot.uploading = true;
					activity.sendRequest(ApiUrls.getInstance(), 1001, BitmapUtil.toBytes(BitmapUtil.decodeFile(slot.localPath)));
				}
			}
		} else {
			activity.collectImagePaths();
			// collectImagePaths is called before the send, so whatever it puts into houseInfo goes
			// out with this request.
			activity.sendRequest(LeaseApi.getInstance(), activity.houseInfo.getRentId() == 0 ? 24001 : 24008, activity.houseInfo);
		}
	}
}
