/*
 * Shows itself from the constructor: a focusable full-screen popup that closes when its content is
 * tapped.
 */
package com.welvaza.base.common.view.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * A first-use guide: the given layout over the screen, at the anchor's place moved by x and y,
 * gone at a tap.
 */
public class GuidePopup extends PopupWindow {
	public GuidePopup(Activity activity, View anchor, int layoutId, int gravity, int x, int y) {
		super(LayoutInflater.from(activity).inflate(layoutId, null), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// Black at half opacity, dimming the screen behind the guide.
		setBackgroundDrawable(new ColorDrawable(0x80000000));
		getContentView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// With no anchor, or when the activity is finishing, the popup is built but never appears.
		if (anchor != null && !activity.isFinishing()) {
			// A gravity of 0 falls back to centre; x and y are offsets from the gravity position.
			showAtLocation(anchor, gravity == 0 ? Gravity.CENTER : gravity, x, y);
		}
	}
}
