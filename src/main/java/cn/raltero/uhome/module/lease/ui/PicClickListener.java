/*
 * Dismisses the popup, then opens PickImageActivity. The chosen mode goes both as the extra and as
 * the request code, so the result comes back to onActivityResult tagged camera or album.
 */
package cn.raltero.uhome.module.lease.ui;

import android.content.Intent;
import android.view.View;

import cn.raltero.uhome.common.ui.PickImageActivity;
import cn.weldabex.lib.ViewIds;

/** The picture popup of the offer's form: the camera (1002) or the album (1001), through PickImageActivity. */
class PicClickListener implements View.OnClickListener {
	private final EditRentInfoActivity activity;

	PicClickListener(EditRentInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.picPopup.dismiss();
		// Any button other than takePhotoButton picks the album.
		int mode = v.getId() == ViewIds.takePhotoButton ? 1002 : 1001;
		activity.startActivityForResult(new Intent(activity, PickImageActivity.class).putExtra("cn.weldabex.lib.extra.MODE", mode), mode);
	}
}
