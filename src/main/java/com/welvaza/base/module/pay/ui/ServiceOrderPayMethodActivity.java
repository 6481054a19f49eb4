/*
 * Lets the user pick how to pay a service order and carries the chosen payment through. The order
 * ids and total come from the launching intent, and loadData asks PayApi (request 12021) for the
 * available methods, the first of which is preselected. The submit button holds the selected
 * PayItem as its tag. A BILL_PAY choice goes through a signature screen, an upload (1011) and a
 * signed pay request (12023) that opens the success screen. A WETCHAT_PAY choice sends request
 * 12022 and passes its result to PayUtils.sendWeChatPay, and onResume then checks
 * PayUtils.errCode. All network results arrive in handleResponse, dispatched by request id.
 */
package com.welvaza.base.module.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.raltero.view.scroll.NoScrollListView;
import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.api.UploadApi;
import com.welvaza.base.common.pay.PayUtils;
import com.welvaza.base.common.ui.SignatureViewActivity;
import com.welvaza.base.module.pay.adapter.PayMethodAdapter;
import com.welvaza.base.module.pay.api.PayApi;
import com.welvaza.base.module.pay.model.PayItem;
import com.welvaza.base.module.pay.type.PayMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ServiceOrderPayMethodActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private NoScrollListView methodListView;
	private PayMethodAdapter payMethodAdapter;
	private Button submitButton;

	/**
	 * Order identifiers read from the launching intent in initView; the pay requests send them, so
	 * they must be set before loadData runs.
	 */
	private String serviceOrderId;
	private String organId;
	private String trackId;
	/**
	 * Code of the currently highlighted PayItem, null until the method list loads; onResume reads
	 * it to decide whether to leave this screen.
	 */
	private String selectedPayMethod;
	/**
	 * Local path of the last signature returned by the signature screen; it is the file uploaded
	 * with request 1011, and it is handed back to that screen when the user signs again.
	 */
	private String signaturePath;

	@Override
	protected void initView() {
		super.initView();
		setContentView(AppResource.Layout.order_pay_method_activity);
		// Extras are read only when an intent exists; otherwise the ids stay null and the total
		// text keeps its layout value.
		Intent it = getIntent();
		if (it != null) {
			serviceOrderId = it.getStringExtra("extra_data1");
			organId = it.getStringExtra("extra_data2");
			trackId = it.getStringExtra("extra_data3");
			String payTotal = it.getStringExtra("extra_data4");
			((TextView) findViewById(AppResource.Id.pay_total)).setText(payTotal);
		}
		methodListView = (NoScrollListView) findViewById(AppResource.Id.methods_lv);
		methodListView.setOnItemClickListener(this);
		submitButton = (Button) findViewById(AppResource.Id.submit_btn);
		submitButton.setOnClickListener(this);
		((TextView) findViewById(AppResource.Id.LButton)).setText(AppResource.Str.order_pay_method_title);
		findViewById(AppResource.Id.LButton).setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// The loading dialog is created cancelable here and closed in handleResponse when request
		// 12021 answers.
		createLoadingDialog(this, true, getResources().getString(AppResource.Str.loading));
		showLoadingDialog();
		Map<String, String> payMap = new HashMap<String, String>();
		payMap.put("serviceOrderId", serviceOrderId);
		payMap.put("organId", organId);
		processNetAction(PayApi.getInstance(), 12021, payMap);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PayUtils.checkPayResult();
		// selectedPayMethod is set in onItemClick and when the first item is preselected.
		if (selectedPayMethod != null && selectedPayMethod.equals("3") && PayUtils.errCode == AppResource.Str.errcode_success) {
			// Resetting errCode to 0 keeps the same result from being acted on again on a later
			// resume.
			PayUtils.errCode = 0;
			navigateToAppointmentDetail();
			finish();
		}
	}

	private void navigateToAppointmentDetail() {
		Intent intent = new Intent("cn.raltero.uhome.action.APPOINTMENT_DETAIL");
		intent.putExtra("extra_data1", serviceOrderId);
		intent.putExtra("extra_data3", organId);
		// If the detail screen is already in the task, FLAG_ACTIVITY_CLEAR_TOP removes the screens
		// stacked above it instead of adding another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		int requestId = request.getId();
		if (requestId == 12021) {
			dismissLoadingDialog();
			if (response.getCode() == 0 && response.getResultData() != null) {
				// The list result is cast unchecked; an empty list still gets an adapter, but
				// nothing is preselected, so the submit button is never made visible.
				List<PayItem> payMethods = (List<PayItem>) response.getResultData();
				payMethodAdapter = new PayMethodAdapter(this, payMethods, AppResource.Layout.order_pay_method_item);
				if (payMethods.size() > 0) {
					// The first method is preselected so the button tag, its label and
					// selectedPayMethod are set without a tap.
					PayItem pi = payMethods.get(0);
					payMethodAdapter.setSelectedId(pi.payMethod);
					selectedPayMethod = pi.payMethod;
					showSelectedPayMethod(pi);
				}
				methodListView.setAdapter(payMethodAdapter);
			}

		} else if (requestId == 12022) {
			dismissLoadingDialog();
			if (response.getCode() == 0) {
				if (response.getResultData() != null) {
					com.tencent.mm.sdk.e.a_2 req = (com.tencent.mm.sdk.e.a_2) response.getResultData();
					PayUtils.sendWeChatPay(this, req);
				} else {
					showToast(getResources().getString(AppResource.Str.hs_pay_fail));
				}
			} else {
				showToast(TextUtils.isEmpty(response.getMessage()) ? "请求失败" : response.getMessage());
			}
		} else if (requestId == 1011) {
			// On success the loading dialog is left open, because the operation continues with
			// request 12023 and that response closes it.
			if (response.getCode() == 0) {
				String sign = (String) response.getResultData();
				HashMap<String, String> signMap = new HashMap<String, String>();
				signMap.put("organId", organId);
				signMap.put("serviceOrderId", serviceOrderId);
				// The signed pay request always sends payMethod "2", together with the signature
				// string returned by the upload.
				signMap.put("payMethod", "2");
				signMap.put("trackId", trackId);
				signMap.put("sign", sign);
				JSONObject jsonObject = new JSONObject(signMap);
				processNetAction(PayApi.getInstance(), 12023, jsonObject.toString());
			} else {
				dismissLoadingDialog();
				showToast(response.getMessage());
			}
		} else if (requestId == 12023) {
			dismissLoadingDialog();
			if (response.getCode() == 0) {
				Intent intent = new Intent(this, CommonPaySuccessActivity.class);
				intent.putExtra("extra_data1", serviceOrderId);
				intent.putExtra("extra_data2", organId);
				intent.putExtra("from", PayApi.BusinessType.SERVICEORDER.getCode());
				startActivity(intent);
			} else {
				showToast(response.getMessage());
			}
		}

	}

	private void showSelectedPayMethod(PayItem pi) {
		// onClick reads this tag back to choose the payment flow, so it has to be set before the
		// button is shown.
		submitButton.setTag(pi);
		submitButton.setText(String.format("使用%s", pi.name));
		submitButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == AppResource.Id.LButton) {//返回
			finish();
		} else if (id == AppResource.Id.submit_btn) {//提交
			setLoadingText(getString(AppResource.Str.creating));
			Object tag = v.getTag();
			// A missing tag, or a method code matching neither case below, makes the click do
			// nothing.
			if (tag != null && tag instanceof PayItem) {
				PayItem pt = (PayItem) tag;
				if (PayMethod.BILL_PAY.getCode().equals(pt.payMethod)) {//账单支付，需要签名
					Intent intent = new Intent(this, SignatureViewActivity.class);
					intent.putExtra("extra_data1", getString(AppResource.Str.sign));
					if (!TextUtils.isEmpty(signaturePath)) {
						intent.putExtra("extra_data2", signaturePath);
					}
					intent.putExtra("add_tips", getString(AppResource.Str.order_signature_tip));
					intent.putExtra("is_add_water", true);
					// Request code 3333 routes the signed image back through onActivityResult to
					// the upload step.
					startActivityForResult(intent, 3333);
				} else if (PayMethod.WETCHAT_PAY.getCode().equals(pt.payMethod)) {//微信支付，直接支付
					// The dialog is closed when the 12022 response arrives in handleResponse.
					showLoadingDialog();
					Map<String, String> payMap = new HashMap<String, String>();
					payMap.put("organId", organId);
					payMap.put("payMethod", pt.payMethod);
					payMap.put("serviceOrderId", serviceOrderId);
					processNetAction(PayApi.getInstance(), 12022, payMap);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping an item moves the selection mark and points the submit button at that item.
		PayItem pi = payMethodAdapter.getItem(position);
		payMethodAdapter.setSelectedId(pi.payMethod);
		selectedPayMethod = pi.payMethod;
		showSelectedPayMethod(pi);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the signature request continues. An empty path returns before any
		// upload, though it still replaces the stored signaturePath.
		if (Activity.RESULT_OK == resultCode && 3333 == requestCode) {
			signaturePath = data.getStringExtra("extra_data1");
			if (TextUtils.isEmpty(signaturePath)) {
				return;
			}
			uploadSignature(signaturePath);
		}
	}

	private void uploadSignature(String filePath) {
		setLoadingTextRes(AppResource.Str.creating);
		// The dialog is made non-cancelable so it stays up through the upload and the pay request
		// that follows it.
		setLoadingCancelable(false);
		showLoadingDialog();
		HashMap<String, String> signMap = new HashMap<String, String>();
		signMap.put("file", filePath);
		processNetAction(UploadApi.getInstance(), 1011, signMap);
	}

}
