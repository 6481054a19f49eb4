/*
 * Sends coupon codes to CouponApi through the host screen's sendRequest, each call only when
 * NetworkUtils reports a network. Several codes go as one comma-joined string with request code
 * 1003, a single code as a "code" parameter with 1002, and overloads accept an activity, an
 * activity group or a fragment. showAlert and reportAction hand off to IntegralToast and
 * ActionLogHelper.
 */
package com.welvaza.base.helper;

import android.content.Context;
import android.text.TextUtils;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.base.BaseActivityGroup;
import cn.weldabex.lib.ui.BaseFragment;
import com.welvaza.base.common.view.dialog.IntegralToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MessageUtils {
    /**
     * 发送消息
     *
     * @param codes    代码
     * @param activity 页面
     */
    public static <K extends BaseActivity> void sendCodes(Set<String> codes, K activity) {
        if (cn.raltero.framework.util.NetworkUtils.isNetworkAvailable(activity)) {
            StringBuilder strings = new StringBuilder();
            // Each code is followed by a comma, so {"a", "b"} builds "a,b," and the last character
            // is cut below to give "a,b"; an empty set builds "" and nothing is sent.
            for (String code : codes) {
                strings.append(code).append(",");
            }
            String s = strings.toString();

            if (!TextUtils.isEmpty(s)) {
                s = s.substring(0, s.length() - 1);
                activity.sendRequest(com.welvaza.base.common.request.CouponApi.getInstance(), 1003, s);
            }
        }
    }

    /**
     * 发送消息
     *
     * @param codes    代码
     * @param activity 页面
     */
    public static <K extends BaseFragment> void sendCodes(Set<String> codes, K activity) {
        // The fragment's host activity supplies the context for the network check.
        if (cn.raltero.framework.util.NetworkUtils.isNetworkAvailable(activity.getActivity())) {
            StringBuilder strings = new StringBuilder();
            for (String code : codes) {
                strings.append(code).append(",");
            }
            String s = strings.toString();

            if (!TextUtils.isEmpty(s)) {
                s = s.substring(0, s.length() - 1);
                activity.sendRequest(com.welvaza.base.common.request.CouponApi.getInstance(), 1003, s);
            }
        }
    }

    /**
     * 通知单个代码
     */
    public static <K extends BaseActivity> void sendCode(String code, K activity) {
        // A null activity or no network sends nothing.
        if (activity != null && cn.raltero.framework.util.NetworkUtils.isNetworkAvailable(activity)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("code", code);
            activity.sendRequest(com.welvaza.base.common.request.CouponApi.getInstance(), 1002, params);
        }
    }

    /**
     * 通知单个代码
     */
    public static <K extends BaseActivityGroup> void sendCode(String code, K activity) {
        if (activity != null && cn.raltero.framework.util.NetworkUtils.isNetworkAvailable(activity)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("code", code);
            activity.sendRequest(com.welvaza.base.common.request.CouponApi.getInstance(), 1002, params);
        }
    }

    /**
     * 通知单个代码
     */
    public static <K extends BaseFragment> void sendCode(String code, K activity) {
        // A null fragment is skipped before getActivity is called.
        if (activity != null && cn.raltero.framework.util.NetworkUtils.isNetworkAvailable(activity.getActivity())) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("code", code);
            activity.sendRequest(com.welvaza.base.common.request.CouponApi.getInstance(), 1002, params);
        }
    }


    public static void showAlert(Context context, com.welvaza.base.common.model.AlertMessage message) {
        // Only a non-null message whose flag is "1" shows a toast; "1".equals also tolerates a
        // null flag.
        if (message != null && "1".equals(message.flag)) {
            IntegralToast toast = new IntegralToast(context, message.title, message.content);
            toast.show();
        }
    }

    /** Reports the user's action (ActionType's value) to the server, as ActionLogHelper does. */
    public static void reportAction(String action, BaseActivity activity) {
        ActionLogHelper.logAction(action, activity);
    }
}
