/*
 * Holds one order as read from the server's JSON; the pay and result screens show its fields and
 * check its state.
 */
package com.welvaza.communitybuss.module.homeservice.model;

import org.json.JSONObject;

/**
 * 家政订单: an order as the stand-in keeps it; payable in fen, state 0 to pay, 1 paid.
 */
public class HomeServiceOrder {
    public String orderSid;
    public String serviceName;
    public String serviceTime;
    public int payable;
    public int state;

    /**
     * optString gives "" and optInt gives 0 for a missing key, so an answer without state reads as
     * 0, to pay.
     */
    public static HomeServiceOrder fromJson(JSONObject json) {
        HomeServiceOrder order = new HomeServiceOrder();
        order.orderSid = json.optString("orderSid");
        order.serviceName = json.optString("serviceName");
        order.serviceTime = json.optString("serviceTime");
        order.payable = json.optInt("payable");
        order.state = json.optInt("state");
        return order;
    }
}
