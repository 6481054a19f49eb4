/*
 * Holds a service read from JSON, together with the cards chosen against it and what each card
 * takes off. The caller sets couponCard and pointCard, then stores calculateCouponDiscount() in
 * couponDiscount before calling calculateCashDiscount(), because the cash share is reckoned from
 * the stored couponDiscount field, not recomputed. getDiscountList then reports both stored
 * amounts.
 */
package com.welvaza.communitybuss.module.homeservice.model;

import com.welvaza.base.common.model.CouponCard;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务详情: the service an order is confirmed for, with what takes off its price. Amounts in fen:
 * the price less the bargain is what coupons and the cash account can take off (the deductible
 * amount); a coupon (couponCard) takes off first, the cash account (pointCard) what is left.
 */
public class ServiceDetail implements Serializable {
    public String providerSid;
    public String serviceSid;
    public String categorySid;
    public String goodsSid;
    public String serviceName;
    public String imagePath;
    /** What the order is booked under on the user's account, e.g. "家政服务-". */
    public String balanceExp;
    public int price;
    public int bargainPrice;
    /** 1 where the provider gives a guarantee. */
    public int guaranteeFlag;

    public CouponCard couponCard;
    public CouponCard pointCard;
    /**
     * Set by the caller from calculateCouponDiscount(), and cashDiscount from
     * calculateCashDiscount(); no method here assigns them.
     */
    public int couponDiscount;
    public int cashDiscount;

    public static ServiceDetail fromJson(JSONObject json) {
        ServiceDetail detail = new ServiceDetail();
        detail.providerSid = json.optString("providerSid");
        detail.serviceSid = json.optString("serviceSid");
        detail.categorySid = json.optString("categorySid");
        detail.goodsSid = json.optString("goodsSid");
        detail.serviceName = json.optString("serviceName");
        detail.imagePath = json.optString("imagePath");
        detail.balanceExp = json.optString("balanceExp");
        detail.price = json.optInt("price");
        detail.bargainPrice = json.optInt("bargainPrice");
        detail.guaranteeFlag = json.optInt("guaranteeFlag");
        return detail;
    }

    /** 可抵扣金额: the price less the bargain, 0 at least. */
    public int getDeductibleAmount() {
        // For example, price 10000 and bargainPrice 8000 give 2000, and a bargainPrice above the
        // price gives 0 rather than a negative value.
        return Math.max(0, price - bargainPrice);
    }

    /** What the chosen coupon takes off: its amount, at most the deductible amount. */
    public int calculateCouponDiscount() {
        if (couponCard == null) {
            return 0;
        }
        // With 2000 deductible, a 500 coupon takes 500, and a 3000 coupon takes only 2000.
        return Math.min(couponCard.amount, getDeductibleAmount());
    }

    /** What the cash account takes off: what the coupon leaves, at most the account's balance. */
    public int calculateCashDiscount() {
        if (pointCard == null) {
            return 0;
        }
        // With 2000 deductible, couponDiscount 500 and a 3000 balance, the result is min(3000,
        // 1500) = 1500; a stale couponDiscount above the deductible amount gives 0.
        return Math.max(0, Math.min(pointCard.amount, getDeductibleAmount() - couponDiscount));
    }

    /** 抵扣金额列表: the cards that take something off, with what each takes off. */
    public JSONArray getDiscountList() throws JSONException {
        JSONArray list = new JSONArray();
        // A card is listed only when its stored share is above 0, so with no cards chosen the
        // array is empty.
        if (couponCard != null && couponDiscount > 0) {
            list.put(new JSONObject().put("cardId", couponCard.cardId).put("type", couponCard.type)
                    .put("amount", couponDiscount));
        }
        if (pointCard != null && cashDiscount > 0) {
            list.put(new JSONObject().put("cardId", pointCard.cardId).put("type", pointCard.type)
                    .put("amount", cashDiscount));
        }
        return list;
    }
}
