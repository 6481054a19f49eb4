package com.welvaza.base.common.request;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.common.model.AlertMessage;
import com.welvaza.base.common.model.CouponCard;
import com.welvaza.base.config.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券: 1001 the user's coupon cards (data: null for all, or a map with serviceProvider,
 * categorySid, serviceSid and goodsSid for those an order of that service can use; answer: a list
 * of CouponCard). 用户行为上报: 1002 reports one action code (data: a map with "code") and answers the alert to
 * show, an AlertMessage; 1003 reports several codes joined by commas (data: the string).
 */
public class CouponApi extends BaseHttpProcessor {
    private static CouponApi instance;

    public static synchronized CouponApi getInstance() {
        if (instance == null) {
            instance = new CouponApi();
        }
        return instance;
    }

    @Override
    public void execute(Request request) {
        send(request);
    }

    @Override
    public String getRequestUrl(int actionId, Object data) {
        if (actionId == 1001) {
            return ApiConfig.BASE_URL + "uhomecp-app/coupon/myCoupons";
        } else if (actionId == 1002) {
            return ApiConfig.BASE_URL + "uhomecp-app/action/report";
        } else if (actionId == 1003) {
            return ApiConfig.BASE_URL + "uhomecp-app/action/reportBatch";
        }
        return "";
    }

    @Override
    public int getType(int actionId, Object data) {
        return 1;
    }

    @Override
    public Map<String, String> getParams(int actionId, Object data) {
        if (actionId == 1003) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("codes", String.valueOf(data));
            return params;
        }
        return super.getParams(actionId, data);
    }

    @Override
    protected void handleResponse(Request request, JSONObject json, Response response) {
        if (request.getActionId() == 1002 && response.getResultCode() == 0) {
            response.setResultData(AlertMessage.fromJson(json.optJSONObject("data")));
        } else if (request.getActionId() == 1001 && response.getResultCode() == 0) {
            ArrayList<CouponCard> cards = new ArrayList<CouponCard>();
            JSONArray array = json.optJSONArray("data");
            for (int i = 0; array != null && i < array.length(); i++) {
                cards.add(CouponCard.fromJson(array.optJSONObject(i)));
            }
            response.setResultData(cards);
        }
    }
}
