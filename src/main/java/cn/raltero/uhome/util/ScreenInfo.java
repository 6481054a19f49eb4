/*
 * Copies the display metrics into static fields; every field reads 0 until init runs, and
 * screenWidth always equals width.
 */
package cn.raltero.uhome.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's size in pixels, read once at start. */
public class ScreenInfo {
	public static int width;
	public static int height;
	public static int screenWidth;
	public static float density;

	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		screenWidth = width;
		// Density is pixels per dp, for instance 2.0 on a screen where one dp spans two pixels.
		density = metrics.density;
	}
}
