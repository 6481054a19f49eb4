/*
 * canClick is true unless ClickUtils reports a fast double click, so the caller ignores that
 * second tap.
 */
package com.welvaza.communitysocial.module.bbs.util;

import cn.raltero.framework.util.ClickUtils;

/**
 * Lets a card swipe through unless it comes too soon after the last tap, so that a double tap
 * moves one card.
 */
public class CardGuard {
	public static boolean canClick() {
		return !ClickUtils.isFastDoubleClick();
	}
}
