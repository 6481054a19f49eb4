package com.welvaza.base.common.model;

import org.json.JSONObject;

/**
 * 行为提醒: the server's answer to a reported user action (CouponApi 1002), shown to the user when
 * flag is "1" (for example points earned).
 */
public class AlertMessage {
    public String flag = "";
    public String title = "";
    public String content = "";

    public static AlertMessage fromJson(JSONObject json) {
        AlertMessage message = new AlertMessage();
        if (json != null) {
            message.flag = json.optString("flag", "");
            message.title = json.optString("title", "");
            message.content = json.optString("content", "");
        }
        return message;
    }
}
