/*
 * Maps the month-card actions to their addresses under one service path and parses each answer
 * into the app's models. A failed call sets no data. 27001 and 27003 always yield a list, possibly
 * empty. 27004 and 27005 yield an object only when "data" is an object.
 */
package com.welvaza.propertybaseservice.module.mooncard.logic;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.propertybaseservice.module.mooncard.model.MoonCardInfo;
import com.welvaza.propertybaseservice.module.mooncard.model.ParkingPlace;
import com.welvaza.propertybaseservice.module.mooncard.model.PaymentRecord;
import com.welvaza.propertybaseservice.module.mooncard.model.PaymentSummary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Month card requests: 27001 the user's cars with a month card, 27003 the user's renewals, 27004 a car's card in a car park, 27005 the fee
 * of renewing it for a number of cycles.
 */
public class MoonCardProcessor extends BaseHttpProcessor {
    /**
     * Created on first use by getInstance; all callers share it.
     */
    private static MoonCardProcessor instance;

    public static synchronized MoonCardProcessor getInstance() {
        if (instance == null) {
            instance = new MoonCardProcessor();
        }
        return instance;
    }

    @Override
    public void processRequest(Request request) {
        super.sendRequest(request);
    }

    @Override
    public String getRequestUrl(int id, Object params) {
        // Each action appends its own file name; any other id gets the service path alone.
        String url = ApiConfig.BASE_URL + "user-service/rest-api/v1/car-user-mgr/";
        if (id == 27001) {
            url += "monthCardCars.json";
        } else if (id == 27003) {
            url += "monthCardPayLog.json";
        } else if (id == 27004) {
            url += "monthCardInfo.json";
        } else if (id == 27005) {
            url += "monthCardFee.json";
        }
        return url;
    }

    @Override
    protected void handleResponse(Request request, JSONObject json, Response response) {
        if (response.getCode() != 0) {
            return;
        }
        int id = request.getActionId();
        if (id == 27001) {
            JSONArray list = json.optJSONArray("data");
            ArrayList<String> cars = new ArrayList<String>();
            // The null check sits in the loop condition, so a missing array gives an empty list.
            for (int i = 0; list != null && i < list.length(); i++) {
                // Each entry is taken as plain text rather than an object.
                cars.add(list.optString(i));
            }
            response.setData(cars);
        } else if (id == 27003) {
            JSONArray list = json.optJSONArray("data");
            ArrayList<PaymentRecord> records = new ArrayList<PaymentRecord>();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject obj = list.optJSONObject(i);
                PaymentRecord record = new PaymentRecord();
                record.name = obj.optString("name");
                record.price = obj.optString("price");
                record.date = obj.optString("date");
                records.add(record);
            }
            response.setData(records);
        } else if (id == 27004) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                MoonCardInfo info = new MoonCardInfo();
                info.carNo = data.optString("carNo");
                info.cardType = data.optString("cardType");
                info.cardTypeName = data.optString("cardTypeName");
                info.price = data.optString("price");
                info.validity = data.optString("validity");
                info.parkingName = data.optString("parkingName");
                info.parkingPayField = data.optString("parkingPayField");
                // Car places are appended in the server's order to the list the new MoonCardInfo
                // holds.
                JSONArray places = data.optJSONArray("parkingList");
                for (int i = 0; places != null && i < places.length(); i++) {
                    JSONObject obj = places.optJSONObject(i);
                    ParkingPlace place = new ParkingPlace();
                    place.placeId = obj.optString("placeId");
                    place.placeName = obj.optString("placeName");
                    place.parkingSeq = obj.optString("parkingSeq");
                    info.parkingPlaces.add(place);
                }
                response.setData(info);
            }
        } else if (id == 27005) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                PaymentSummary summary = new PaymentSummary();
                summary.totalFee = data.optString("totalFee");
                // Defaults to "0" when the answer has no discount, so the screen can show a value
                // without a null check; totalFee and newExpDate have no such default.
                summary.discountFee = data.optString("discountFee", "0");
                summary.newExpDate = data.optString("newExpDate");
                response.setData(summary);
            }
        }
    }
}
