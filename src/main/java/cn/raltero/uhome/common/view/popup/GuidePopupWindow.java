/*
 * Inflates the caller's layout, which must contain guide_text and guide_image, fills them from a
 * string and a drawable resource, and shows it as a focusable, wrap-content popup that a tap on
 * its content dismisses.
 */
package cn.raltero.uhome.common.view.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.raltero.uhome.R;

/**
 * The guide shown on a feature's first use: its layout with the guide's text and picture; a tap
 * anywhere closes it.
 */
public class GuidePopupWindow extends PopupWindow {

	public GuidePopupWindow(Activity activity, int layoutId, int textId, int imageId) {
		super(LayoutInflater.from(activity).inflate(layoutId, null), android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		((TextView) view.findViewById(R.id.guide_text)).setText(textId);
		((ImageView) view.findViewById(R.id.guide_image)).setImageResource(imageId);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A transparent background, together with setOutsideTouchable, lets a touch outside the
		// guide close it as well.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	/** Shows the guide under the view it tells of. */
	public void show(View anchor) {
		// A view not yet attached to a window has no token, and showing a popup against it would
		// throw; in that case the guide is simply not shown.
		if (anchor != null && anchor.getWindowToken() != null) {
			showAsDropDown(anchor);
		}
	}

	/**
	 * Delegates to show(anchor), with the same window check.
	 */
	public void show(Activity activity, View anchor) {
		show(anchor);
	}
}
