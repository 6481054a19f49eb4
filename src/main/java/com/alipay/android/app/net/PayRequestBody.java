/*
 * Holds client and order details and serializes them as the JSON request for the sdk_pay call.
 * toString nests the fields under data.params, next to fixed namespace, api_version and api_name
 * values, and adds constant deviceVersion and platform entries. Null fields are left out, because
 * JSONObject.put with a null value removes the key. If building the JSON throws, the result is an
 * empty string.
 */
package com.alipay.android.app.net;

import org.json.JSONObject;

public class PayRequestBody {
    private String clientKey;
    private String clientId;
    private String alixtid;
    private String installedClient;
    private String network;
    private String orderInfo;

    public PayRequestBody(String clientKey, String clientId, String alixtid, String installedClient, String network,
            String orderInfo) {
        this.clientKey = clientKey;
        this.clientId = clientId;
        this.alixtid = alixtid;
        this.installedClient = installedClient;
        this.network = network;
        this.orderInfo = orderInfo;
    }

    /**
     * The result has the shape
     * {"data":{"namespace":…,"api_version":"1.0.0","api_name":"sdk_pay","params":{"clientKey":…,…,"platform":"ANDROID"}}}.
     */
    @Override
    public String toString() {
        try {
            JSONObject params = new JSONObject();
            params.put("deviceVersion", "Simulator");
            params.put("clientKey", clientKey);
            params.put("clientId", clientId);
            params.put("alixtid", alixtid);
            params.put("installedClient", installedClient);
            params.put("network", network);
            params.put("orderInfo", orderInfo);
            params.put("platform", "ANDROID");

            JSONObject payObj = new JSONObject();
            payObj.put("namespace", "com.alipay.mcashier");
            payObj.put("api_version", "1.0.0");
            payObj.put("api_name", "sdk_pay");
            payObj.put("params", params);

            JSONObject data = new JSONObject();
            data.put("data", payObj);

            return data.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
