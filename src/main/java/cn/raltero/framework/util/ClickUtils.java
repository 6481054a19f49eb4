/*
 * Debounces taps with one shared timestamp on the boot clock.
 */
package cn.raltero.framework.util;

import android.os.SystemClock;

/** Tells a second tap that comes too soon after the first. */
public class ClickUtils {
	private static final long MIN_INTERVAL = 500;
	/**
	 * Starts one interval back so the very first tap never counts as fast.
	 */
	private static long lastClick = -MIN_INTERVAL;

	/** Whether this tap came within half a second of the last one; each tap counts as the last. */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		// Taps at 1000, 1300 and 1900 ms: the second is fast (300), the third is not (600).
		boolean fast = now - lastClick < MIN_INTERVAL;
		lastClick = now;
		return fast;
	}
}
