/*
 * Turns dimension resources into whole pixel sizes through the context's resources;
 * getDimensionSize is the same lookup under another name.
 */
package cn.raltero.framework.util;

import android.content.Context;

/** Dimension resources in pixels. */
public class DimenUtils {

	public static int getPixelSize(Context context, int dimenId) {
		return context.getResources().getDimensionPixelSize(dimenId);
	}

	public static int getDimensionSize(Context context, int dimenId) {
		return getPixelSize(context, dimenId);
	}
}
