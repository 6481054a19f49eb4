/*
 * Computes a view size that keeps a picture's aspect ratio at a given width.
 */
package com.welvaza.base.helper;

import android.content.Context;

/** Sizes a picture's view: as wide as asked, as tall as the picture's proportions make it. */
public class ImageLayoutHelper {

	public static class LayoutSize {
		public final int width;
		public final int height;

		LayoutSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/** The size of a picture of imageWidth x imageHeight shown targetWidth wide; a picture without a width is shown square. */
	public static LayoutSize getLayoutSize(int imageWidth, int imageHeight, int targetWidth, Context context) {
		if (imageWidth <= 0) {
			return new LayoutSize(targetWidth, targetWidth);
		}
		// Multiplied in long before dividing, so large sizes don't overflow int; 800x600 at width
		// 360 gives 360*600/800 = 270.
		return new LayoutSize(targetWidth, (int) ((long) targetWidth * imageHeight / imageWidth));
	}
}
