/*
 * Shows one picture over the whole window on a translucent dark backdrop; a tap on the picture
 * closes it.
 */
package cn.raltero.uhome.module.home.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * 引导页: a guide picture over the whole window; a touch closes it.
 */
public class GuidePopup extends PopupWindow {

	public GuidePopup(Context context, int pictureRes) {
		// The picture is the content view and fills the window; focusable is true, so the popup
		// takes focus while shown.
		super(new ImageView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		ImageView picture = (ImageView) getContentView();
		picture.setImageResource(pictureRes);
		// FIT_CENTER keeps the picture's proportions inside the full-screen view.
		picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setBackgroundDrawable(new ColorDrawable(0x99000000));
		picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
