/*
 * onTouchEvent clears linkHit and lets the superclass pass the event on to the movement method.
 * LocalLinkMovementMethod then writes back whether its link handling returned true. While that
 * shared method is installed, the flag is returned instead of the TextView's own result. The two
 * holder classes hand out the same single instance.
 */
package com.welvaza.base.common.view;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text whose links take taps while a tap beside them still reaches the row the text sits in:
 * the view consumes a touch only when its link movement handled it.
 */
public class TextViewFixTouchConsume extends TextView {
	/**
	 * Written by LocalLinkMovementMethod during the super call, and read only within the same
	 * onTouchEvent.
	 */
	private boolean linkHit;

	public TextViewFixTouchConsume(Context context) {
		super(context);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reset first, so a hit from an earlier event is never returned when the movement method
		// is not reached.
		linkHit = false;
		boolean handled = super.onTouchEvent(event);
		// With any other movement method, the usual TextView result stands.
		return getMovementMethod() instanceof LocalLinkMovementMethod ? linkHit : handled;
	}

	/** A link movement that tells its text view whether a link was hit. */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {
		private static LocalLinkMovementMethod instance;

		/**
		 * Created on the first call, then shared by every view that installs it.
		 */
		public static LocalLinkMovementMethod getInstance() {
			if (instance == null) {
				instance = new LocalLinkMovementMethod();
			}
			return instance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			boolean hit = super.onTouchEvent(widget, buffer, event);
			// Other TextViews can use this method too; they just get no flag.
			if (widget instanceof TextViewFixTouchConsume) {
				((TextViewFixTouchConsume) widget).linkHit = hit;
			}
			return hit;
		}
	}

	/** The same link movement, under the name the comment lists use. */
	public static class MovementHelper {
		public static LocalLinkMovementMethod getInstance() {
			return LocalLinkMovementMethod.getInstance();
		}
	}

	/** The same link movement, under the name the question screen uses. */
	public static class MovementHolder {
		public static LocalLinkMovementMethod getInstance() {
			return LocalLinkMovementMethod.getInstance();
		}
	}
}
