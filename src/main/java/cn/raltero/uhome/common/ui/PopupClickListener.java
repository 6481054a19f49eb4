/*
 * Routes the photo popup's buttons to PickImageActivity; pick is static so other screens with such
 * a popup can reuse it.
 */
package cn.raltero.uhome.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import cn.weldabex.lib.ViewIds;

/** The photo popup of the advert page: the camera (1002) or the album (1001), through PickImageActivity. */
public class PopupClickListener implements View.OnClickListener {
	private final AdvertWebActivity activity;

	PopupClickListener(AdvertWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		pick(activity, activity.picPopup, v);
	}

	/** Closes a photo popup and picks a picture the way its button says, for the screen's result. */
	public static void pick(Activity activity, PopupWindow popup, View button) {
		popup.dismiss();
		// Any button other than the take-photo one means the album.
		int mode = button.getId() == ViewIds.takePhotoButton ? 1002 : 1001;
		Intent intent = new Intent(activity, PickImageActivity.class);
		intent.putExtra("cn.weldabex.lib.extra.MODE", mode);
		// The mode doubles as the request code, so onActivityResult tells camera from album by it.
		activity.startActivityForResult(intent, mode);
	}
}
