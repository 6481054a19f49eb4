/*
 * Decides by direction which of two nested scrollers a drag belongs to.
 */
package cn.raltero.uhome.module.groupbuy.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Claims a scroll for the scroll view only where it runs more up or down than sideways, leaving sideways ones to the pager. */
class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

	ScrollGestureListener(CustomScrollViewForViewPager scrollView) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Compares the sizes of the two moves; for example distanceX 3 and distanceY 10 gives
		// true, while equal moves give false.
		return Math.abs(distanceY) > Math.abs(distanceX);
	}
}
