/*
 * Loads the order (38008) to show its name, time and payable amount, and on the pay button fetches
 * the pay request (38009). It runs that request through the pay SDK on a worker thread, then back
 * on the UI thread reports the SDK's answer (38010). All three answers arrive in onServiceResponse
 * and are told apart by action id. A state of 1 in the last answer opens PayResultActivity and
 * closes this screen.
 */
package com.welvaza.communitybuss.module.homeservice.ui;

import android.content.Intent;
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
import com.welvaza.communitybuss.module.homeservice.util.PriceUtils;

import java.util.HashMap;

/**
 * 订单支付: the order (extra_data1, its orderSid) and what is to be paid; paying asks the server
 * for the order's pay request (38009), hands it to Alipay's SDK and reports its answer (38010).
 * Once the order is paid the result page opens; else the order stays to be paid.
 */
public class PayOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once in onCreate and reused by every request and by the result page.
     */
    private String orderSid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hs_pay_order);
        Button leftBtn = (Button) findViewById(R.id.LButton);
        leftBtn.setText(R.string.hs_pay_order);
        leftBtn.setOnClickListener(this);
        findViewById(R.id.pay_btn).setOnClickListener(this);
        orderSid = getIntent().getStringExtra("extra_data1");
        // The dialog is created once here, and later calls only show or dismiss it.
        createLoadingDialog(this, true, R.string.loading);
        showLoadingDialog();
        processNetworkRequest(HomeServiceApi.getInstance(), 38008, orderSid);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.LButton) {
            finish();
        } else if (v.getId() == R.id.pay_btn) {
            showLoadingDialog();
            processNetworkRequest(HomeServiceApi.getInstance(), 38009, orderSid);
        }
    }

    @Override
    protected void onServiceResponse(Request request, Response response) {
        super.onServiceResponse(request, response);
        // Dismissed for every answer, errors included, so a failed request does not leave the
        // dialog up.
        dismissLoadingDialog();
        if (response.getResultCode() != 0) {
            showToast(response.getResultDesc());
            return;
        }
        int requestId = request.getActionId();
        if (requestId == 38008) {
            HomeServiceOrder order = (HomeServiceOrder) response.getResultData();
            ((TextView) findViewById(R.id.service_name)).setText(order.serviceName);
            ((TextView) findViewById(R.id.service_time)).setText(order.serviceTime);
            ((TextView) findViewById(R.id.pay_amount)).setText(PriceUtils.formatPrice(order.payable) + "元");
        } else if (requestId == 38009) {
            pay((String) response.getResultData());
        } else if (requestId == 38010) {
            // Finishing after opening the result page means going back does not return to a paid
            // order; any other state keeps this screen open so the user can pay again.
            if (((HomeServiceOrder) response.getResultData()).state == 1) {
                Intent intent = new Intent(this, PayResultActivity.class);
                intent.putExtra("extra_data1", orderSid);
                startActivity(intent);
                finish();
            } else {
                showToastById(R.string.hs_pay_fail);
            }
        }
    }

    /** Alipay's SDK works on a thread of its own; its answer goes to the server. */
    private void pay(final String payRequest) {
        new Thread() {
            @Override
            public void run() {
                // This call blocks until the SDK returns, which is why it runs off the UI thread.
                final String result = new com.alipay.android.app.sdk.a_2(PayOrderActivity.this, null).a(payRequest);
                // Dialogs and new requests must start on the UI thread, so the report is posted
                // back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("orderSid", orderSid);
                        // The SDK's answer is passed on unchanged for the server to judge.
                        params.put("resultStr", result);
                        showLoadingDialog();
                        processNetworkRequest(HomeServiceApi.getInstance(), 38010, params);
                    }
                });
            }
        }.start();
    }
}
