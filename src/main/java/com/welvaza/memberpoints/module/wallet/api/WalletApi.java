/*
 * Maps the two wallet actions to their addresses and parameters and parses each answer. A failed
 * call sets no result data. 39006 yields a WalletBalance only when "data" is an object. 39008
 * always yields a list, empty when "data" is missing.
 */
package com.welvaza.memberpoints.module.wallet.api;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.memberpoints.module.wallet.model.WalletBalance;
import com.welvaza.memberpoints.module.wallet.model.WalletRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 钱包接口: 39006 the coins of a user (data: the user id; answer: a WalletBalance); 39008 the
 * records of the signed-in user's small cash (answer: a list of WalletRecord, newest first).
 */
public class WalletApi extends BaseHttpProcessor {
    /**
     * Created on first use by getInstance; all callers share it.
     */
    private static WalletApi instance;

    public static synchronized WalletApi getInstance() {
        if (instance == null) {
            instance = new WalletApi();
        }
        return instance;
    }

    @Override
    public void execute(Request request) {
        send(request);
    }

    @Override
    public String getRequestUrl(int actionId, Object data) {
        if (actionId == 39006) {
            return ApiConfig.BASE_URL + "uhomecp-app/wallet/balance";
        } else if (actionId == 39008) {
            return ApiConfig.BASE_URL + "uhomecp-app/wallet/cashRecords";
        }
        // Any other action id gets no address.
        return "";
    }

    @Override
    public Map<String, String> getParams(int actionId, Object data) {
        Map<String, String> params = new HashMap<String, String>();
        if (actionId == 39006) {
            // Only the balance call sends a parameter; the record list carries none, so the server
            // answers for the signed-in user.
            params.put("userId", String.valueOf(data));
        }
        return params;
    }

    @Override
    protected void handleResponse(Request request, JSONObject json, Response response) {
        // Failed calls leave the result data unset; callers should check the code before reading
        // it.
        if (response.getResultCode() != 0) {
            return;
        }
        if (request.getActionId() == 39006) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                response.setResultData(WalletBalance.fromJson(data));
            }
        } else if (request.getActionId() == 39008) {
            ArrayList<WalletRecord> records = new ArrayList<WalletRecord>();
            JSONArray array = json.optJSONArray("data");
            // The null check sits in the loop condition, so a missing array gives an empty list
            // instead of failing.
            for (int i = 0; array != null && i < array.length(); i++) {
                records.add(WalletRecord.fromJson(array.optJSONObject(i)));
            }
            response.setResultData(records);
        }
    }
}
