/*
 * Arrears payment screen built on BillPayBaseActivity. It takes the house that BillActivity passes
 * as house_tag, or else falls back to the user's default house, and calls requestBillsByHouse with
 * that house's id. A passed house is locked: the change marker is hidden and taps on the address
 * row are ignored. Without one, the row opens the house manager, and onHouseSelected sends the
 * 7004 summary request for the chosen house.
 */
package com.welvaza.propertybaseservice.module.bill.ui;

import android.content.Intent;
import android.view.View;

import com.welvaza.base.module.numeric.model.HouseInfo;
import com.welvaza.base.user.UserManager;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.bill.api.BillApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欠费缴费页面
 */
public class BillArrearsActivity extends BillPayBaseActivity {

    /**
     * Set only from the intent; a non-null value means the house cannot be changed on this screen.
     */
    private HouseInfo house;

    @Override
    protected void initViews() {
        super.initViews();
        final Intent intent = getIntent();
        if(intent != null) {
            house = (HouseInfo) intent.getSerializableExtra("house_tag");
        }

        leftButton.setText(AppResources.string.payment);
        titleView.setText(AppResources.string.bill_arrears_fee_name);

        findViewById(AppResources.id.address_layout).setOnClickListener(this);

        if(house != null){
            houseText.setTag(house);
            houseText.setText(house.houseName);
            //不可切换房屋
            findViewById(AppResources.id.change).setVisibility(View.GONE);
            requestBillsByHouse(house.houseId);
        } else {
            // Without a passed house, refreshHouse picks the default house, and bills are
            // requested only when the tag then holds a HouseInfo.
            refreshHouse();
            if (houseText != null) {
                if (houseText.getTag() == null) {
                    return;
                } else {
                    if (!(houseText.getTag() instanceof HouseInfo)) {
                        return;
                    }
                }
                requestBillsByHouse(((HouseInfo)houseText.getTag()).houseId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(AppResources.id.address_layout == v.getId()){
            // A locked house swallows the tap instead of opening the picker.
            if(house != null){
                return;
            }
            openHouseManager();
        } else {
            // Every other click goes to the base class handler.
            super.onClick(v);
        }
    }

    @Override
    protected void onHouseSelected(HouseInfo house) {
        showLoadingDialog();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("houseId", house.houseId);
            jsonObject.put("custId", house.custId);
            jsonObject.put("custType", house.custType);
            jsonObject.put("communityId", UserManager.getInstance().getUserInfo().communityId);
            sendRequest(BillApi.getInstance(), 7004, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
