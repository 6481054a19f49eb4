/*
 * Holds one small-cash record parsed from an entry of the 39008 answer. Missing title and time
 * become empty text, and a missing amount becomes "0".
 */
package com.welvaza.memberpoints.module.wallet.model;

import org.json.JSONObject;

/**
 * 零钱记录: one amount (in fen, a whole number as text; negative where it was spent) that came into
 * or left the user's small cash.
 */
public class WalletRecord {
    public String title;
    public String amount;
    public String createTime;

    public static WalletRecord fromJson(JSONObject json) {
        WalletRecord record = new WalletRecord();
        record.title = json.optString("title");
        // The "0" default keeps the adapter's money formatting supplied with a number even when
        // the server omits the amount.
        record.amount = json.optString("amount", "0");
        record.createTime = json.optString("createTime");
        return record;
    }
}
