/*
 * Shows one payment and the cycles it settled. The amount, date and address come straight from the
 * Intent that opened the screen. The cycle list is then fetched with action 7009 from BillApi
 * using the house, customer and payment serial extras. The answer arrives in onRequestResult,
 * which shows the list or the error message.
 */
package com.welvaza.propertybaseservice.module.bill.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.weldabex.lib.ui.BaseActivity;

import com.welvaza.base.helper.FormatUtils;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.bill.adapter.PaymentRecordDetailAdapter;
import com.welvaza.propertybaseservice.module.bill.api.BillApi;
import com.welvaza.propertybaseservice.module.bill.model.Bill;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One payment of BillRecordActivity: its amount, date and address, and the billing cycles it paid
 * with their fee items (7009).
 */
public class BillRecordDetailActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.layout.bill_record_detail);
		// The left button both names the screen and closes it through onClick.
		Button btn = (Button) findViewById(AppResources.id.LButton);
		btn.setText(AppResources.string.payment_record_detail);
		btn.setOnClickListener(this);
		listView = (ListView) findViewById(AppResources.id.list);
		Intent intent = getIntent();
		((TextView) findViewById(AppResources.id.pay_record_money)).setText(getString(AppResources.string.payment_record_count,
				FormatUtils.formatAmount(intent.getStringExtra("payCount"))));
		((TextView) findViewById(AppResources.id.pay_record_time)).setText(intent.getStringExtra("payDate"));
		((TextView) findViewById(AppResources.id.pay_record_address)).setText(intent.getStringExtra("payAddress"));
		try {
			// The request body is a JSON object; houseId, custId, custType and paySerialNbr must
			// all be in the Intent for 7009 to find the payment.
			JSONObject obj = new JSONObject();
			obj.put("houseId", intent.getStringExtra("houseId"));
			obj.put("custId", intent.getStringExtra("custId"));
			obj.put("custType", intent.getStringExtra("custType"));
			obj.put("paySerialNbr", intent.getStringExtra("paySerialNbr"));
			// Created before it is shown; onRequestResult dismisses it.
			createLoadingDialog(this, true, AppResources.string.loading);
			showLoadingDialog();
			sendRequest(BillApi.getInstance(), 7009, obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRequestResult(Request request, Response response) {
		super.onRequestResult(request, response);
		// Dismissed for every answer, success or failure.
		dismissLoadingDialog();
		// A success without a list leaves the list empty and shows no message.
		if (response.getCode() == 0 && response.getData() instanceof List) {
			listView.setAdapter(new PaymentRecordDetailAdapter(this, (List<Bill>) response.getData(),
					AppResources.layout.bill_record_detail_item));
		} else if (response.getCode() != 0) {
			showToast(response.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		// Only the left button is given this listener, so any click here means going back.
		finish();
	}
}
