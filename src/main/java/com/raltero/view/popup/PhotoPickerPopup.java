/*
 * Builds a full-width popup, as tall as its content, from rv_photo_picker_popup. The caller's
 * listener gets both source buttons and must tell them apart by view id; cancel only dismisses the
 * popup.
 */
package com.raltero.view.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.raltero.view.R;

/**
 * The menu that asks where a photo comes from: the camera (R.id.btn_take_photo) or the album
 * (R.id.btn_album). Those two buttons are handed to the listener; cancel closes the menu.
 */
public class PhotoPickerPopup extends PopupWindow {

	public PhotoPickerPopup(Activity activity, final View.OnClickListener listener) {
		// The true argument makes the popup focusable, so it takes key input, such as back, while
		// it shows.
		super(LayoutInflater.from(activity).inflate(R.layout.rv_photo_picker_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		view.findViewById(R.id.btn_take_photo).setOnClickListener(listener);
		view.findViewById(R.id.btn_album).setOnClickListener(listener);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A background lets a touch outside the menu close it.
		setBackgroundDrawable(new ColorDrawable(0x80000000));
		setOutsideTouchable(true);
	}
}
