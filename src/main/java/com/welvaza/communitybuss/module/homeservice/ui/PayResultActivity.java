/*
 * Loads one order through 38008 and shows whether it is paid, along with its service, time and
 * orderSid. It has no loading dialog, and it only reads the order.
 */
package com.welvaza.communitybuss.module.homeservice.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.communitybuss.R;
import com.welvaza.communitybuss.module.homeservice.model.HomeServiceOrder;
import com.welvaza.communitybuss.module.homeservice.request.HomeServiceApi;

/**
 * 订单结果: the order (extra_data1, its orderSid; from a conversation order_sid) as the server keeps
 * it, paid or still to be paid.
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hs_pay_result);
        Button leftBtn = (Button) findViewById(R.id.LButton);
        leftBtn.setText(R.string.hs_order_result);
        leftBtn.setOnClickListener(this);
        String orderSid = getIntent().getStringExtra("extra_data1");
        // extra_data1 comes from the pay screen; when it is absent, order_sid is used instead.
        processNetworkRequest(HomeServiceApi.getInstance(), 38008, orderSid != null ? orderSid : getIntent().getStringExtra("order_sid"));
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onServiceResponse(Request request, Response response) {
        super.onServiceResponse(request, response);
        if (response.getResultCode() != 0) {
            showToast(response.getResultDesc());
            return;
        }
        HomeServiceOrder order = (HomeServiceOrder) response.getResultData();
        ((TextView) findViewById(R.id.result_text)).setText(order.state == 1 ? R.string.hs_order_paid : R.string.hs_order_unpaid);
        ((TextView) findViewById(R.id.service_name)).setText(order.serviceName);
        ((TextView) findViewById(R.id.service_time)).setText(order.serviceTime);
        ((TextView) findViewById(R.id.order_sid)).setText(getString(R.string.hs_order_sid, order.orderSid));
    }
}
