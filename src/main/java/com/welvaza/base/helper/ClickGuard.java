/*
 * Both names call the same inherited isFastDoubleClick and return its answer unchanged.
 */
package com.welvaza.base.helper;

import cn.raltero.framework.util.ClickUtils;

/** The framework's guard against a second tap that comes too soon, under the names its callers use. */
public class ClickGuard extends ClickUtils {

	public static boolean isFastClick() {
		return isFastDoubleClick();
	}

	public static boolean isRapidClick() {
		return isFastDoubleClick();
	}
}
