/*
 * Only hands the code and the activity on to MessageUtils.sendCode, adding nothing of its own.
 */
package com.welvaza.base.helper;

import cn.weldabex.lib.ui.BaseActivity;

/**
 * 行为日志: reports a user action by its code (ActionType), as MessageUtils.sendCode does.
 */
public final class ActionLogHelper {

    public static void logAction(String code, BaseActivity activity) {
        MessageUtils.sendCode(code, activity);
    }
}
