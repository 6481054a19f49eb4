/*
 * Shortens large numeric counts for list labels and checks whether a text would overflow a box.
 */
package com.welvaza.base.helper;

import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/** Counts and short texts as the lists show them. */
public class CountFormatter {

	/** Nothing shows as empty; a count of ten thousand and more in 万 with one decimal; any other text as it is. */
	public static String format(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		try {
			long count = Long.parseLong(text);
			// Only a parsed count of 10000 or more changes: 25300 gives 2.53, printed as 2.5万;
			// 9999, negatives and non-numbers come back unchanged.
			if (count >= 10000) {
				return String.format(java.util.Locale.CHINA, "%.1f万", count / 10000.0);
			}
		} catch (NumberFormatException e) {
			// not a count
		}
		return text;
	}

	/** Whether the text, in the default paint and wrapped at maxWidth, is taller than maxHeight. */
	public static boolean isTextOverflow(String text, int maxWidth, int maxHeight) {
		if (TextUtils.isEmpty(text) || maxWidth <= 0) {
			return false;
		}
		// A fresh default TextPaint is used, so the text size and font of the view that will show
		// the text play no part.
		StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), new TextPaint(), maxWidth).build();
		return layout.getHeight() > maxHeight;
	}
}
