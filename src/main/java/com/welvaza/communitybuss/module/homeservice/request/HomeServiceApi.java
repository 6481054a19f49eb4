/*
 * Maps the home-service action ids to URLs, request parameters and bodies, then turns each
 * successful answer into the model its screen casts it to. Screens call processNetworkRequest with
 * this shared instance, an action id and data in the shape each action expects. Results come back
 * through handleResponse, and a non-zero result code leaves the result data unset.
 */
package com.welvaza.communitybuss.module.homeservice.request;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.common.model.DayInfo;
import com.welvaza.base.common.model.ProviderInfo;
import com.welvaza.base.common.model.TimeSlot;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.communitybuss.module.homeservice.model.HomeServiceOrder;
import com.welvaza.communitybuss.module.homeservice.model.ServiceDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家政服务接口: 38005 a service's detail (data: a map with providerSid, serviceSid, goodsSid;
 * answer: a ServiceDetail); 38006 creates an order (data: its JSON; answer: a map with orderSid
 * and isPayFlag, 1 where it is to be paid); 38007 the days and times a service can be booked
 * (data: the serviceSid; answer: a list of DayInfo); 38008 an order (data: its orderSid; answer:
 * a HomeServiceOrder); 38009 the pay request of an order for the pay SDK (data: the orderSid;
 * answer: the text); 38010 reports the pay SDK's answer (data: a map with orderSid and resultStr;
 * answer: the HomeServiceOrder); 38015 a provider (data: a map with providerSid; answer: a
 * ProviderInfo).
 */
public class HomeServiceApi extends BaseHttpProcessor {
    private static final String PATH = "uhomecp-app/homeService/";
    /**
     * A single shared instance, created lazily by getInstance.
     */
    private static HomeServiceApi instance;

    /**
     * synchronized, so two threads calling it at the same time cannot create two instances.
     */
    public static synchronized HomeServiceApi getInstance() {
        if (instance == null) {
            instance = new HomeServiceApi();
        }
        return instance;
    }

    @Override
    public void execute(Request request) {
        send(request);
    }

    @Override
    public String getRequestUrl(int actionId, Object data) {
        switch (actionId) {
            case 38005:
                return ApiConfig.BASE_URL + PATH + "serviceDetail";
            case 38006:
                return ApiConfig.BASE_URL + PATH + "createOrder";
            case 38007:
                return ApiConfig.BASE_URL + PATH + "serviceTimes";
            case 38008:
                return ApiConfig.BASE_URL + PATH + "orderDetail";
            case 38009:
                return ApiConfig.BASE_URL + PATH + "payOrder";
            case 38010:
                return ApiConfig.BASE_URL + PATH + "payResult";
            case 38015:
                return ApiConfig.BASE_URL + PATH + "providerInfo";
            default:
                // Any id not handled here gets an empty URL.
                return "";
        }
    }

    @Override
    public int getType(int actionId, Object data) {
        // Only 38006, 38009 and 38010 return 1; the base processor decides what the type means.
        return actionId == 38006 || actionId == 38009 || actionId == 38010 ? 1 : 0;
    }

    @Override
    public Map<String, String> getParams(int actionId, Object data) {
        Map<String, String> params = new HashMap<String, String>();
        // Map data has every entry turned into text, where String.valueOf turns a null value into
        // "null"; this covers 38010 and 38015.
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        } else if (actionId == 38007) {
            params.put("serviceSid", String.valueOf(data));
        } else if (actionId == 38008 || actionId == 38009) {
            params.put("orderSid", String.valueOf(data));
        }
        return params;
    }

    @Override
    public byte[] getBody(int actionId, Object data) {
        // Order creation sends its JSON text as the body, using the platform's default charset.
        if (actionId == 38006 && data instanceof String) {
            return ((String) data).getBytes();
        }
        return super.getBody(actionId, data);
    }

    @Override
    protected void handleResponse(Request request, JSONObject json, Response response) {
        if (response.getResultCode() != 0) {
            return;
        }
        // Null whenever "data" is missing or is not an object, which is why 38007 reads the array
        // separately and 38009 reads text.
        JSONObject data = json.optJSONObject("data");
        switch (request.getActionId()) {
            case 38005:
                if (data != null) {
                    response.setResultData(ServiceDetail.fromJson(data));
                }
                break;
            case 38006:
                if (data != null) {
                    HashMap<String, Object> result = new HashMap<String, Object>();
                    result.put("orderSid", data.optString("orderSid"));
                    result.put("isPayFlag", data.optInt("isPayFlag"));
                    response.setResultData(result);
                }
                break;
            case 38007:
                ArrayList<DayInfo> days = new ArrayList<DayInfo>();
                JSONArray array = json.optJSONArray("data");
                // A missing array gives an empty list, so a successful 38007 never leaves a null
                // result.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    DayInfo day = new DayInfo();
                    day.date = item.optString("date");
                    // Fills the day's label from its date, which the time screen later shows and
                    // returns.
                    DateUtils.fillDayLabel(day);
                    JSONArray times = item.optJSONArray("times");
                    for (int j = 0; times != null && j < times.length(); j++) {
                        day.times.add(TimeSlot.fromJson(times.optJSONObject(j)));
                    }
                    days.add(day);
                }
                response.setResultData(days);
                break;
            case 38008:
            // The answer to a reported payment has the same shape as an order, so both actions
            // parse it the same way.
            case 38010:
                if (data != null) {
                    response.setResultData(HomeServiceOrder.fromJson(data));
                }
                break;
            case 38009:
                // optString gives "" when "data" is missing, so the pay step always receives text.
                response.setResultData(json.optString("data"));
                break;
            case 38015:
                if (data != null) {
                    response.setResultData(ProviderInfo.fromJson(data));
                }
                break;
        }
    }
}
