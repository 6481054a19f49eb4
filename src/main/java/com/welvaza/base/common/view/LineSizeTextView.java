/*
 * Picks a letter size for the text in one of two ways. refreshLineSize decides at once from the
 * character count, always with 18 or 14 sp. adjustTextSize first sets the big size and, after the
 * next layout, drops to the small size when the text takes more than txtLines lines.
 */
package com.welvaza.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A comment on a card: a short text in big letters, a longer one in smaller letters, so that it
 * fits the card.
 */
public class LineSizeTextView extends TextView {
	/**
	 * At most 40 characters counts as short: a 40-character text gets 18 sp, a 41-character one 14
	 * sp.
	 */
	private static final int SHORT = 40;

	public LineSizeTextView(Context context) {
		super(context);
	}

	public LineSizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the letter size for the text now shown. */
	public void refreshLineSize() {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, length() <= SHORT ? 18 : 14);
	}

	private int txtLines = 3;
	private int bigSize = 18;
	private int smallSize = 14;

	public void setTxtLines(int lines) {
		txtLines = lines;
	}

	public void setBigSize(int sp) {
		bigSize = sp;
	}

	public void setSmallSize(int sp) {
		smallSize = sp;
	}

	/** Shows the text in the big size, or in the small one where it takes more than its lines. */
	public void adjustTextSize() {
		setMaxLines(txtLines);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, bigSize);
		// The line count for the new size exists only after the view is laid out again, so the
		// check is posted to run afterwards.
		post(new Runnable() {
			@Override
			public void run() {
				// With no layout yet, the big size stays.
				if (getLayout() != null && getLayout().getLineCount() > txtLines) {
					setTextSize(TypedValue.COMPLEX_UNIT_SP, smallSize);
				}
			}
		});
	}
}
