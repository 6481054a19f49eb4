/*
 * A TextView that handles its own touches. A down records the start x and publishes the bar's
 * index in its parent through the static activeIndex; a move shifts the bar right by the finger's
 * distance, never left. An up or a cancel snaps the bar back and clears activeIndex; only an up
 * past 80% of the width calls the listener's OnFinish.
 */
package cn.raltero.uhome.common.view.slide;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A bar with its title that is slid to the right to act: a slide across most of its width tells
 * the listener, a shorter one goes back. While a bar is being slid, activeIndex is the bar's
 * (else -1), so that the scroll view around it leaves the touches to it. Style 1 and 2 are two
 * colours.
 */
public class SlideButton extends TextView {
	/**
	 * Static, so every bar in the process shares it and only one slide is tracked at a time.
	 */
	public static int activeIndex = -1;
	private SlideListener slideListener;
	private float downX;

	public SlideButton(Context context, int style) {
		super(context);
		setGravity(Gravity.CENTER);
		// Padding is in raw pixels, not dp.
		setPadding(0, 36, 0, 36);
		setTextColor(0xFFFFFFFF);
		setBackgroundColor(style == 2 ? 0xFF3F7FBF : 0xFF2E9E5B);
	}

	public void setTitle(String title) {
		setText(title);
	}

	public void setSlideListener(SlideListener slideListener) {
		this.slideListener = slideListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			// The bar's index among its parent's children; 0 where the parent is not a ViewGroup.
			activeIndex = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).indexOfChild(this) : 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Raw screen x is used because the bar itself moves, and a position relative to it
			// would shift along with the translation.
			setTranslationX(Math.max(0, event.getRawX() - downX));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			activeIndex = -1;
			setTranslationX(0);
			// Example: a 500px bar needs a release more than 400px right of the down point; a
			// cancel never finishes.
			if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() - downX > getWidth() * 0.8f
					&& slideListener != null) {
				slideListener.OnFinish(this);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
