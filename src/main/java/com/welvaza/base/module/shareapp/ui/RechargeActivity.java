/*
 * Screen for topping up a phone with a won share gift. onCreate fills the number field and wires
 * the title and submit buttons. onClick checks the number and sends action 43002 with winId and
 * tel through ShareAppRequests. handleResponse then either confirms and closes the screen or shows
 * the server's message.
 */
package com.welvaza.base.module.shareapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.weldabex.lib.ui.BaseActivity;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.shareapp.request.ShareAppRequests;
import com.welvaza.base.user.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 话费充值: tops up a phone with a share gift the user won (extra "winId"); the user's own number
 * is offered.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResource.Layout.recharge);
        // The left title button also acts as back: its click closes the screen through onClick.
        Button back = (Button) findViewById(AppResource.Id.LButton);
        back.setText(AppResource.Str.recharge);
        back.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(AppResource.Id.recharge_phone);
        // The field is prefilled from the signed-in user's tel, and the user may edit it before
        // submitting.
        phoneEdit.setText(UserManager.getInstance().getUserInfo().tel);
        findViewById(AppResource.Id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than submit comes from the title button and closes the screen.
        if (v.getId() != AppResource.Id.submit_btn) {
            finish();
            return;
        }
        String tel = phoneEdit.getText().toString().trim();
        // Only the length is checked, after trimming: exactly 11 characters of any content pass.
        if (tel.length() != 11) {
            showToast(AppResource.Str.phone_number_length_tip);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // A missing or empty winId extra is sent as an empty string rather than null.
        params.put("winId", TextUtils.isEmpty(getIntent().getStringExtra("winId")) ? "" : getIntent().getStringExtra("winId"));
        params.put("tel", tel);
        processNetAction(ShareAppRequests.getInstance(), 43002, params);
    }

    @Override
    protected void handleResponse(Request request, Response response) {
        // Result code 0 is success, and the screen closes after the toast. Otherwise the message
        // is shown and the screen stays open for another try.
        if (response.getResultCode() == 0) {
            showToast(AppResource.Str.recharge_done);
            finish();
        } else {
            showToast(response.getResultDesc());
        }
    }
}
