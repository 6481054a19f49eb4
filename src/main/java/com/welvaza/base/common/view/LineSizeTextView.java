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
}
