/*
 * Adds one more name for the resource pixel lookup.
 */
package cn.raltero.framework.util;

import android.content.Context;

/** DimenUtils under the name some callers use. */
public class DisplayUtils extends DimenUtils {

	/**
	 * The argument is a dimension resource id, not a dp value.
	 */
	public static int dpToPx(Context context, int dimenId) {
		return getPixelSize(context, dimenId);
	}
}
