package com.welvaza.propertybaseservice.module.bill.ui;

import android.content.Intent;
import android.view.View;

import com.welvaza.base.module.numeric.model.HouseInfo;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.bill.api.BillApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prepay variant of the bill screen. It fixes the house from the "house" intent extra, requests
 * its config, and once the config arrives posts the "param" extra as a 7005 bill query. The house
 * cannot be changed because the change control is hidden.
 */
public class BillPrepayActivity extends BillPayBaseActivity {
    private String prepayParam;

    @Override
    protected void initViews() {
        super.initViews();
        leftButton.setText(AppResources.string.bill_prepay_title);
        titleView.setText(AppResources.string.prepay_payment);
        findViewById(AppResources.id.bill_payment_line).setVisibility(View.VISIBLE);
        findViewById(AppResources.id.bill_payment_tips).setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if (intent != null) {
            prepayParam = intent.getStringExtra("param");
            // The "house" extra is read without a null check, so the intent must carry it for
            // houseName to be read.
            HouseInfo selectHouseInfo = (HouseInfo) intent.getSerializableExtra("house");
            houseText.setText(selectHouseInfo.houseName);
            findViewById(AppResources.id.change).setVisibility(View.GONE);
            houseText.setTag(selectHouseInfo);
            requestBillsByHouse(selectHouseInfo.houseId);
        }
    }

    @Override
    protected void onHouseSelected(HouseInfo houseInfo) {
        showLoading();
        try {
            // The param string is parsed and re-serialized before sending. On a JSONException the
            // stack trace is printed and no query is sent.
            JSONObject jsonObject = new JSONObject(prepayParam);
            sendRequest(BillApi.getInstance(), 7005, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
