/*
 * Lists the user's house applications and acts on taps in their rows. onResume asks for the list
 * (action 40007) each time the screen shows, so changes made on screens opened from here appear on
 * return. handleResponse replaces the contents of the shared houses list and tells the adapter.
 * The adapter gets this activity as its click listener. Setting the default house (40008) is
 * followed by a fresh 40007 load.
 */
package com.welvaza.base.module.numeric.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.weldabex.lib.ui.BaseActivity;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.numeric.adapter.HouseApplyAdapter;
import com.welvaza.base.module.numeric.api.ApproveApi;
import com.welvaza.base.module.numeric.model.HouseApplyInfo;
import com.welvaza.base.module.numeric.type.ApplyStatus;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资产认证管理: the user's houses and the state of their authentication. An authenticated house
 * opens its members and can be made the default one; a refused one is applied for again; one under
 * review offers the community's phone.
 */
public class AuthenticateManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Owned by this activity and handed to the adapter once. It is cleared and refilled in place,
     * never replaced, so the adapter always sees the same list.
     */
    private final List<HouseApplyInfo> houses = new ArrayList<HouseApplyInfo>();
    private HouseApplyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResource.Layout.authenticate_manage);
        Button back = (Button) findViewById(AppResource.Id.LButton);
        back.setText(AppResource.Str.authenticate_manage);
        back.setOnClickListener(this);
        adapter = new HouseApplyAdapter(this, houses, AppResource.Layout.house_apply_item, this);
        ListView list = (ListView) findViewById(AppResource.Id.list);
        list.setEmptyView(findViewById(AppResource.Id.empty));
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also refreshes the list after
        // ArtificialApproveActivity or HouseMemberManageActivity close.
        processNetAction(ApproveApi.getInstance(), 40007, new HashMap<String, String>());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResource.Id.LButton) {
            finish();
            return;
        }
        // Row views carry their HouseApplyInfo as the tag, so every clickable row view handed to
        // this listener must be tagged with its house.
        HouseApplyInfo house = (HouseApplyInfo) v.getTag();
        if (id == AppResource.Id.default_house) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("houseId", String.valueOf(house.houseId));
            processNetAction(ApproveApi.getInstance(), 40008, params);
        } else if (id == AppResource.Id.success_lay) {
            Intent intent = new Intent(this, HouseMemberManageActivity.class);
            intent.putExtra("params_house_id", String.valueOf(house.houseId));
            intent.putExtra("params_user_type", house.type);
            intent.putExtra("params_house_name", house.houseName);
            startActivity(intent);
        } else if (id == AppResource.Id.fail_action) {
            // A refused application opens the manual application again with this house's id, which
            // hides the house field there. Any other status dials the community's phone;
            // ACTION_DIAL only fills in the number, without calling.
            if (house.status == ApplyStatus.APPLY_FAIL.getCode()) {
                startActivity(new Intent(this, ArtificialApproveActivity.class)
                        .putExtra("params_house_id", String.valueOf(house.houseId)));
            } else {
                startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + UserManager.getInstance().getUserInfo().communityTel)));
            }
        }
    }

    @Override
    protected void handleResponse(Request request, Response response) {
        // An error from either action shows the server's description and leaves the list as it
        // was.
        if (response.getResultCode() != 0) {
            showToast(response.getResultDesc());
        } else if (request.getActionId() == 40007) {
            houses.clear();
            // A null result leaves the list cleared, so the empty view shows.
            if (response.getResultData() != null) {
                houses.addAll((List<HouseApplyInfo>) response.getResultData());
            }
            adapter.notifyDataSetChanged();
        } else if (request.getActionId() == 40008) {
            // Reloads after changing the default so that each row's isDefault matches the server.
            processNetAction(ApproveApi.getInstance(), 40007, new HashMap<String, String>());
        }
    }
}
