/*
 * Shared base for bill screens that show the selected house in houseText and keep the chosen
 * HouseInfo in that view's tag. refreshHouse fills the view from the user's house list.
 * openHouseManager launches the house picker with request code 4727 and passes the current house
 * id. Subclasses read the picked house back in onActivityResult and store it in the same tag.
 */
package com.welvaza.propertybaseservice.module.bill.ui;

import android.content.Intent;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.module.numeric.model.HouseInfo;
import com.welvaza.base.module.numeric.ui.HouseManagerActivity;
import com.welvaza.base.user.UserManager;
import com.welvaza.propertybaseservice.AppResources;

import java.util.List;

public class AbstractBillActivity extends BaseActivity {
    /**
     * Subclasses assign this before calling either method; while it is null, both methods leave
     * the tag untouched.
     */
    protected TextView houseText;

    protected void openHouseManager() {
        Intent intent = new Intent(this, HouseManagerActivity.class);
        if (houseText != null && houseText.getTag() != null) {
            intent.putExtra("extra_data1", String.valueOf(((HouseInfo) houseText.getTag()).houseId));
        }
        // 4727: 选择房屋的请求码
        startActivityForResult(intent, 4727);
    }

    protected void refreshHouse() {
        if (houseText != null) {
            List<HouseInfo> listHouse = UserManager.getInstance().getHouseList();
            UserInfo user = UserManager.getInstance().getUserInfo();
            if (listHouse != null && listHouse.size() > 0) {
                HouseInfo tempInfo = null;
                HouseInfo defaultInfo = null;
                for (HouseInfo house : listHouse) {
                    // Ids are compared with ==. If several houses match, the last one wins; if
                    // none matches, the first house in the list is used.
                    if (user.houseId == house.houseId) {
                        tempInfo = house;
                    }
                }
                if (tempInfo != null) {
                    defaultInfo = tempInfo;
                } else {
                    defaultInfo = listHouse.get(0);
                }
                houseText.setText(defaultInfo.houseName);
                houseText.setTag(defaultInfo);
            } else {
                // With no houses the tag keeps its earlier value, so on a fresh screen it stays
                // null and callers that check the tag send no request.
                houseText.setText(AppResources.string.bill_no_house);
            }
        }
    }
}
