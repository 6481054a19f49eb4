package com.welvaza.base.common.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 优惠券: one of the user's cards. type 1 takes off its amount, 2 pays the whole deductible
 * amount, 3 is the cash account, whose amount (its balance) pays what the coupons leave.
 * Amounts in fen.
 */
public class CouponCard implements Serializable {
    public String cardId;
    public int type;
    public int amount;
    public int status;
    public String name;
    /** The business's logo, a path on the picture server; null where the card names none. */
    public String logo;

    public static CouponCard fromJson(JSONObject json) {
        CouponCard card = new CouponCard();
        card.cardId = json.optString("cardId");
        card.type = json.optInt("type");
        card.amount = json.optInt("amount");
        card.status = json.optInt("status");
        card.name = json.optString("name");
        card.logo = json.optString("logo", null);
        return card;
    }
}
