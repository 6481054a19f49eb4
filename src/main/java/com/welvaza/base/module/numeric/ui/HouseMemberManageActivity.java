/*
 * Shows and edits one house's members. onCreate reads the house from the extras and loads the
 * members (action 40002). A tap on a row's delete view asks for confirmation and then sends the
 * removal (40003). handleResponse refills the shared members list after a load, and loads again
 * after a removal. The viewer's role goes to the adapter along with the rows.
 */
package com.welvaza.base.module.numeric.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.weldabex.lib.ui.BaseActivity;

import com.raltero.view.dialog.ConfirmCallback;
import com.welvaza.base.AppResource;
import com.welvaza.base.module.numeric.adapter.HouseMemberAdapter;
import com.welvaza.base.module.numeric.api.ApproveApi;
import com.welvaza.base.module.numeric.model.HouseMemberInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房屋成员管理: the members of a house (extras "params_house_id", "params_house_name", and
 * "params_user_type" the viewer's role there, "2" lets them remove tenants).
 */
public class HouseMemberManageActivity extends BaseActivity implements View.OnClickListener {
    private final List<HouseMemberInfo> members = new ArrayList<HouseMemberInfo>();
    private HouseMemberAdapter adapter;
    /**
     * Set once in onCreate and sent with both the load and the removal, so both always target the
     * same house.
     */
    private String houseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResource.Layout.house_member_manage);
        houseId = getIntent().getStringExtra("params_house_id");
        Button back = (Button) findViewById(AppResource.Id.LButton);
        back.setText(getIntent().getStringExtra("params_house_name"));
        back.setOnClickListener(this);
        adapter = new HouseMemberAdapter(this, members, AppResource.Layout.house_member_item, this,
                getIntent().getStringExtra("params_user_type"));
        ((ListView) findViewById(AppResource.Id.list)).setAdapter(adapter);
        loadMembers();
    }

    private void loadMembers() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("houseId", houseId);
        processNetAction(ApproveApi.getInstance(), 40002, params);
    }

    @Override
    public void onClick(View v) {
        // The delete view's tag is that row's member. Any other click, the title button included,
        // closes the screen.
        if (v.getId() == AppResource.Id.member_delete) {
            final HouseMemberInfo member = (HouseMemberInfo) v.getTag();
            // The member's name fills the placeholder in the confirmation text. The removal is
            // sent only on confirm; cancelling leaves everything as it was.
            showConfirmDialog(getString(AppResource.Str.delete_member_tip, member.name), new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("houseId", houseId);
                    params.put("userId", member.userId);
                    processNetAction(ApproveApi.getInstance(), 40003, params);
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void handleResponse(Request request, Response response) {
        if (response.getResultCode() != 0) {
            showToast(response.getResultDesc());
        } else if (request.getActionId() == 40002) {
            // Cleared and refilled in place because the adapter holds this same list; a null
            // result empties it.
            members.clear();
            if (response.getResultData() != null) {
                members.addAll((List<HouseMemberInfo>) response.getResultData());
            }
            adapter.notifyDataSetChanged();
        } else if (request.getActionId() == 40003) {
            // Reloads from the server after a removal instead of dropping the row locally, so the
            // list shows what the server kept.
            loadMembers();
        }
    }
}
