/*
 * Holds the coin balance parsed from the 39006 answer; each count is read with optLong and becomes
 * 0 when its key is missing.
 */
package com.welvaza.memberpoints.module.wallet.model;

import org.json.JSONObject;

/**
 * 小象币余额: the user's coins, and how many came in today and yesterday.
 */
public class WalletBalance {
    public long total;
    public long todayCount;
    public long yesterdayCount;

    public static WalletBalance fromJson(JSONObject json) {
        WalletBalance balance = new WalletBalance();
        balance.total = json.optLong("total");
        balance.todayCount = json.optLong("todayCount");
        balance.yesterdayCount = json.optLong("yesterdayCount");
        return balance;
    }
}
