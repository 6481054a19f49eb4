package cn.raltero.uhome.common.ui;

import android.content.Intent;
import android.view.View;

import cn.weldabex.lib.ViewIds;

/** The photo popup of the advert page: the camera (1002) or the album (1001), through PickImageActivity. */
class PopupClickListener implements View.OnClickListener {
	private final AdvertWebActivity activity;

	PopupClickListener(AdvertWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.picPopup.dismiss();
		int mode = v.getId() == ViewIds.takePhotoButton ? 1002 : 1001;
		Intent intent = new Intent(activity, PickImageActivity.class);
		intent.putExtra("cn.weldabex.lib.extra.MODE", mode);
		activity.startActivityForResult(intent, mode);
	}
}
