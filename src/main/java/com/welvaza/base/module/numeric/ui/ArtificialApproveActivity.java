/*
 * Sends a manual authentication request. onCreate reads the optional house id and hides the house
 * field when one is given. onClick checks the inputs and picks the request. handleResponse closes
 * the screen once the server accepts. The back button and the submit button share one click
 * listener.
 */
package com.welvaza.base.module.numeric.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.weldabex.lib.ui.BaseActivity;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.numeric.api.ApproveApi;
import com.welvaza.base.user.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 人工认证: the user names themself and their house for the community's staff to check. With the
 * extra "params_house_id" it applies again for a house whose application was refused.
 */
public class ArtificialApproveActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameEdit;
    private EditText houseEdit;
    private String houseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResource.Layout.artificial_approve);
        houseId = getIntent().getStringExtra("params_house_id");
        Button back = (Button) findViewById(AppResource.Id.LButton);
        back.setText(AppResource.Str.artificial_approve);
        back.setOnClickListener(this);
        nameEdit = (EditText) findViewById(AppResource.Id.approve_name);
        houseEdit = (EditText) findViewById(AppResource.Id.approve_house);
        // With a house id the house is already known, so only the name is asked for; without one
        // the user types the house name.
        houseEdit.setVisibility(TextUtils.isEmpty(houseId) ? View.VISIBLE : View.GONE);
        findViewById(AppResource.Id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != AppResource.Id.submit_btn) {
            finish();
            return;
        }
        String name = nameEdit.getText().toString().trim();
        String house = houseEdit.getText().toString().trim();
        // && binds tighter than ||, so an empty name is always refused, while an empty house field
        // is refused only when there is no house id to stand for it.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(houseId) && TextUtils.isEmpty(house)) {
            showToast(AppResource.Str.approve_input_tip);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("communityId", UserManager.getInstance().getUserInfo().communityId);
        params.put("name", name);
        // A new application sends the typed houseName under action 40004; a repeat one sends the
        // known houseId under action 40005.
        if (TextUtils.isEmpty(houseId)) {
            params.put("houseName", house);
            processNetAction(ApproveApi.getInstance(), 40004, params);
        } else {
            params.put("houseId", houseId);
            processNetAction(ApproveApi.getInstance(), 40005, params);
        }
    }

    @Override
    protected void handleResponse(Request request, Response response) {
        // Result code 0 is success; any other code shows the server's own description and keeps
        // the form open for another try.
        if (response.getResultCode() == 0) {
            showToast(AppResource.Str.approve_submitted);
            finish();
        } else {
            showToast(response.getResultDesc());
        }
    }
}
