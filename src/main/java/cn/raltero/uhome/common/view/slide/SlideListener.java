/*
 * Called on a release past 80% of the bar's width, with the SlideButton itself.
 */
package cn.raltero.uhome.common.view.slide;

import android.view.View;

/** Hears a SlideButton slid to its end. */
public interface SlideListener {
	void OnFinish(View view);
}
