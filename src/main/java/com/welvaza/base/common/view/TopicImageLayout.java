/*
 * Builds its two children in code: an ImageView across the full width, and a counter in the bottom
 * end corner above it. setImage hands the picture to the image loader with a placeholder. It shows
 * the counter only when there is more than one picture.
 */
package com.welvaza.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.AppResource;

/**
 * A picture topic's first picture, with the number of its pictures over it when there are more.
 */
public class TopicImageLayout extends FrameLayout {
	private final ImageView image;
	private final TextView count;

	public TopicImageLayout(Context context) {
		this(context, null);
	}

	public TopicImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		image = new ImageView(context);
		// With adjustViewBounds and a wrap_content height, the frame takes the picture's aspect
		// ratio.
		image.setAdjustViewBounds(true);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		count = new TextView(context);
		// Added second, so it is drawn on top of the picture.
		addView(count, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.END | android.view.Gravity.BOTTOM));
	}

	public void setImage(String url, int total) {
		ImageLoader.load(getContext(), image, url, AppResource.Drawable2.pic_default_260x390);
		// A total of 1 or less, including 0 or a negative number, hides the counter; a total of 5
		// shows "5".
		count.setText(total > 1 ? String.valueOf(total) : "");
		count.setVisibility(total > 1 ? VISIBLE : GONE);
	}

	/**
	 * Does the same as setImage.
	 */
	public void showImage(String url, int total) {
		setImage(url, total);
	}
}
