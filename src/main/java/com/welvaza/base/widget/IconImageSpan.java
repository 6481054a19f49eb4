/*
 * Passes the drawable straight to ImageSpan, so ImageSpan's default bottom alignment applies.
 */
package com.welvaza.base.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An icon shown in a line of text in place of the characters it spans (the drawable's bounds set its size). */
public class IconImageSpan extends ImageSpan {
	public IconImageSpan(Drawable drawable) {
		super(drawable);
	}
}
