/*
 * Opens the image viewer on a single server picture, the one whose view was tapped.
 */
package cn.raltero.uhome.module.appointment.view;

import android.content.Intent;
import android.view.View;

import cn.raltero.uhome.R;
import cn.raltero.uhome.common.ui.ImageListViewerActivity;

import java.util.ArrayList;

/** A tap on a picture of the booking shows it large. */
class PhotoClickListener implements View.OnClickListener {
	private final CustomPhotoReadView view;

	PhotoClickListener(CustomPhotoReadView view) {
		this.view = view;
	}

	@Override
	public void onClick(View picture) {
		ArrayList<String> paths = new ArrayList<String>();
		// The path is read from the tapped view's tag under R.id.photo_url; a missing tag becomes
		// the string "null".
		paths.add(String.valueOf(picture.getTag(R.id.photo_url)));
		// The extras tell the viewer that the path is on the server and give it a one-item list.
		view.getContext().startActivity(new Intent(view.getContext(), ImageListViewerActivity.class)
				.putExtra("image_from_server", true).putStringArrayListExtra("image_list_path", paths));
	}
}
