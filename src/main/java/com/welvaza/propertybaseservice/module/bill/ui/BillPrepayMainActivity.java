/*
 * Shows prepayment options for the selected house and hands the chosen payment on to
 * BillPrepayActivity. initView builds the rule list and the fee picker, then requests action 7010.
 * onRequestResult fills ruleItems, payItems and feeOptions from the returned BillResult; the rule
 * list, the go_pay checks and the fee popup all read these lists. Tapping a rule or pressing
 * go_pay both lead to startPayActivity, which packs a JSON parameter for either prepay (method
 * "1") or a rule discount (method "2"). Choosing another house in onActivityResult clears every
 * shared list and the fee choice before requesting again.
 */
package com.welvaza.propertybaseservice.module.bill.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.raltero.view.scroll.NoScrollListView;
import com.welvaza.base.common.adapter.SelectPopupWindow;
import com.welvaza.base.common.view.SelectCallback;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.base.module.dictionary.DictionaryItem;
import com.welvaza.base.module.numeric.model.HouseInfo;
import com.welvaza.base.user.UserManager;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.bill.adapter.PrepayRuleAdapter;
import com.welvaza.propertybaseservice.module.bill.api.BillApi;
import com.welvaza.propertybaseservice.module.bill.model.BillEntry;
import com.welvaza.propertybaseservice.module.bill.model.BillResult;
import com.welvaza.propertybaseservice.module.bill.model.BillSummary;
import com.welvaza.propertybaseservice.module.bill.payment.BillEntryType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillPrepayMainActivity extends AbstractBillActivity implements View.OnClickListener {
	/**
	 * 组件
	 */
	private NoScrollListView ruleList;
	/**
	 * Shows the chosen fee item names. Its tag holds the id string from the popup callback, and a
	 * null tag means no fee is chosen yet, which go_pay rejects.
	 */
	private TextView payFeeView;
	private PrepayRuleAdapter ruleAdapter;
	/**
	 * Built on the first pay_fee_lay tap and set back to null when the house changes, so the next
	 * tap builds a fresh popup over feeOptions.
	 */
	private SelectPopupWindow feeAdapter;
	/**
	 * 数据
	 */
    private List<BillEntry> ruleItems = new ArrayList<BillEntry>();
	/**
	 * Fee summaries from the last 7010 result; go_pay matches the picked ids against their houseId
	 * fields.
	 */
	private List<BillSummary> payItems = new ArrayList<BillSummary>();
	/**
	 * Popup options built from payItems, one per summary, with the summary's houseId parsed as the
	 * option id.
	 */
	private ArrayList<DictionaryItem> feeOptions = new ArrayList<DictionaryItem>();
	@Override
	protected void initView() {
		super.initView();
		setContentView(AppResources.layout.bill_prepay_main_activity);
		((Button) findViewById(AppResources.id.LButton)).setText(AppResources.string.prepay_payment);
		// houseText is inherited, and no bill request or payment is sent until its tag is a
		// HouseInfo.
		houseText = (TextView) findViewById(AppResources.id.address);
		findViewById(AppResources.id.LButton).setOnClickListener(this);
		//房屋
		findViewById(AppResources.id.address_layout).setOnClickListener(this);
		ruleList = (NoScrollListView) findViewById(AppResources.id.rule_list);
		//列表头
		TextView tvListHeader = new TextView(this);
		tvListHeader.setText(AppResources.string.bill_prepay_rule_title);
		tvListHeader.setTextAppearance(this, AppResources.style.Txt_1_R_30);
		tvListHeader.getPaint().setFakeBoldText(true);
		tvListHeader.setPadding(getResources().getDimensionPixelSize(AppResources.dimen.x30), 0, 0, getResources().getDimensionPixelSize(AppResources.dimen.x10));
		// The header shifts item positions by one, and ruleClickListener subtracts it again.
		ruleList.addHeaderView(tvListHeader);
		ruleAdapter = new PrepayRuleAdapter(BillPrepayMainActivity.this, ruleItems, AppResources.layout.bill_prepay_rule_item);
		ruleList.setAdapter(ruleAdapter);
		ruleAdapter.notifyDataSetChanged();
		ruleList.setOnItemClickListener(ruleClickListener);
		// 费项
		payFeeView = (TextView) findViewById(AppResources.id.pay_fee);
		findViewById(AppResources.id.pay_fee_lay).setOnClickListener(this);
		//缴费按钮
		findViewById(AppResources.id.go_pay).setOnClickListener(this);
		
		// The dialog is created here, shown by requestBillInfo and dismissed in onRequestResult.
		createProgressDialog(this, true, AppResources.string.loading);
		refreshHouse();
		// Runs after refreshHouse, so any house tag it sets is already in place; with no HouseInfo
		// tag the request is skipped.
		requestBillInfo();
	}
	
	private void requestBillInfo() {
		// Without a HouseInfo on houseText no request is sent and no progress is shown.
		if (houseText == null || houseText.getTag() == null || !(houseText.getTag() instanceof HouseInfo)) {
			return;
		}
		HouseInfo house = (HouseInfo) houseText.getTag();
		try {
			showProgress();
			JSONObject obj = new JSONObject();
			obj.put("houseId", house.houseId);
			obj.put("communityId", UserManager.getInstance().getUserInfo().communityId);
			// Action 7010 is matched again in onRequestResult to read the BillResult.
			sendRequest(BillApi.getInstance(), 7010, obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (AppResources.id.LButton == id) {
			finish();
		} else if (AppResources.id.address_layout == id) {
			openHouseManager();
		} else if (AppResources.id.pay_fee_lay == id) {
			// Created once per house; its callback writes the chosen text to payFeeView and the id
			// string to its tag.
			if (feeAdapter == null) {
				feeAdapter = new SelectPopupWindow(BillPrepayMainActivity.this, new SelectCallback() {
					@Override
					public void onSelected(Object value, Object tag) {
						payFeeView.setText((CharSequence) value);
						payFeeView.setTag(tag);
					}
				}, feeOptions, getResources().getString(AppResources.string.bill_prepay_fee_item_title));
			}
			feeAdapter.showAsDropDown(findViewById(AppResources.id.head_line));
		} else if (AppResources.id.go_pay == id) {
			// There is nothing to prepay until a 7010 result has supplied summaries.
			if (payItems == null || payItems.size() <= 0) {
				return;
			}
			if (payFeeView.getTag() == null) {
				showToast(AppResources.string.bill_prepay_fee_input_tips);
				return;
			}
			String monthStr = ((EditText) findViewById(AppResources.id.pay_month)).getText().toString();
			if (TextUtils.isEmpty(monthStr)) {
				showToast(AppResources.string.bill_prepay_fee_month_input_tips01);
				return;
			}
			// Accepted month counts run from 1 to 36; for example, 0 and 37 are each rejected with
			// their own tip.
			if (Integer.parseInt(monthStr) <= 0) {
				showToast(AppResources.string.bill_prepay_fee_month_input_tips02);
				return;
			}
			if (Integer.parseInt(monthStr) > 36) {
				showToast(AppResources.string.bill_prepay_fee_month_input_tips03);
				return;
			}
			// The tag is a comma-separated id list. Each id keeps every summary whose houseId
			// equals it, so picking "12,15" selects the summaries with houseId 12 and then 15, in
			// that order.
			List<BillSummary> alSelectData = new ArrayList<BillSummary>();
			String sSelectIds = (String)payFeeView.getTag();
			String[] sId = sSelectIds.split(",");
			if (sId.length > 0) {
				for (String selectedId : sId) {
					for (BillSummary summary : payItems) {
						if (selectedId.equals(summary.houseId)) {
							alSelectData.add(summary);
						}
					}
				}
			}
			// Method "1" is the prepay path; it uses alSelectData and the month count and needs no
			// BillEntry.
			startPayActivity("1", alSelectData, Integer.parseInt(monthStr), null);
		}
	}
	/**
	 * 规则缴费
	 */
	private AdapterView.OnItemClickListener ruleClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracting the header count maps position 1 to ruleItems index 0, and the header
			// itself gives -1.
			int index = position - ruleList.getHeaderViewsCount();
			// 列表头不响应点击
			if (index < 0) {
				return;
			}
			BillEntry entryInfo = ruleItems.get(index);
			// Method "2" uses only the tapped BillEntry; the list and month count are unused on
			// that path.
			startPayActivity("2", null, 0, entryInfo);
		}
	};
	/**
	 * @param realCalcMethod：2=打折缴费，1=预存缴费
	 * @param alSelectData：预存数据
	 * @param nYear：预存月数
	 * @param prepayItemData：规则缴费
	 */
	private void startPayActivity(String realCalcMethod, List<BillSummary> alSelectData, int nYear, BillEntry prepayItemData) {
		// Same house check as requestBillInfo; without a HouseInfo no screen is opened.
		if (houseText == null || houseText.getTag() == null || !(houseText.getTag() instanceof HouseInfo)) {
			return;
		}
		HouseInfo house = (HouseInfo) houseText.getTag();
		try {
			// 组装参数
			JSONObject obj = new JSONObject();
			obj.put("houseId", house.houseId);
			obj.put("communityId", UserManager.getInstance().getUserInfo().communityId);
			obj.put("custId", house.custId);
			obj.put("custType", house.custType);
			obj.put("prepayitemflag", "0");
			obj.put("realCalcMethod", realCalcMethod);
			if ("1".equals(realCalcMethod)) {
				// 预存数据
				JSONArray arrRealTimeCalc = new JSONArray();
				JSONObject objItem = null;
				if (alSelectData != null && alSelectData.size() > 0) {
					for (BillSummary summary : alSelectData) {
						objItem = new JSONObject();
						// The end cycle is startCycle passed to addMonths with nYear - 1, so 12
						// months gives an offset of 11 and the start and end cycles are both
						// counted.
						objItem.put("endBillingCycle", DateUtils.addMonths(summary.startCycle, nYear - 1));
						objItem.put("startBillingCycle", summary.startCycle);
						objItem.put("instId", summary.note);
						// The summary's houseId is sent as feeItemTypeId and its note as instId.
						objItem.put("feeItemTypeId", summary.houseId);
						arrRealTimeCalc.put(objItem);
					}
				}
				// An empty selection still sends an empty realTimeCalc array.
				obj.put("realTimeCalc", arrRealTimeCalc);
			} else {
				// 打折数据
				JSONObject objInfo = new JSONObject();
				// On the rule path prepayItemData must be non-null. An exception here is caught
				// below, and then no screen opens.
				objInfo.put("disInstId", prepayItemData.disInstId);
				objInfo.put("feeItemTypeId", prepayItemData.feeItemTypeId);
				objInfo.put("ruleConditionId", prepayItemData.ruleConditionId);
				objInfo.put("ruleBeginCycleId", prepayItemData.ruleBeginCycleId);
				objInfo.put("ruleEndCycleId", prepayItemData.ruleEndCycleId);
				obj.put("disInfo", objInfo);
			}
		    // The entry code tells BillPrepayActivity which flow started it, alongside the JSON in
		    // "param" and the HouseInfo in "house".
		    String entryType = "1".equals(realCalcMethod)?BillEntryType.BILL_PREPAY_ENTRY.getCode():BillEntryType.BILL_RULE.getCode();
			Intent intent = new Intent(BillPrepayMainActivity.this, BillPrepayActivity.class);
			intent.putExtra("param", obj.toString());
			intent.putExtra("house", house);
			intent.putExtra("entry", entryType);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 网络请求回调
	 */
	@Override
	protected void onRequestResult(Request request, Response response) {
		super.onRequestResult(request, response);
		// The loading dialog closes for every result, before the action and code are checked.
		dismissLoadingDialog();
		// Only a successful 7010 result changes state; other actions and failure codes just close
		// the dialog.
		if(7010 == request.getActionId() && 0 == response.getCode()){
			Object reqData = response.getData();
			if(reqData != null && reqData instanceof BillResult){
				BillResult result = (BillResult)reqData;
				// Rules are cleared first, so an empty result hides the list instead of showing
				// old rows.
				ruleItems.clear();
				if (result.entries != null && result.entries.size() > 0) {
					ruleList.setVisibility(View.VISIBLE);
					ruleItems.addAll(result.entries);
					ruleAdapter.notifyDataSetChanged();
				} else {
					ruleList.setVisibility(View.GONE);
				}
				// 费项
				payItems.clear();
				feeOptions.clear();
				if (result.summaries != null && result.summaries.size() > 0) {
					payItems.addAll(result.summaries);
					for (int i = 0; i < payItems.size(); i++) {
						BillSummary billData = payItems.get(i);
						DictionaryItem item = new DictionaryItem();
						item.name = billData.houseTitle;
						// houseId must be a numeric string here, since it becomes the integer
						// option id.
						item.id = Integer.parseInt(billData.houseId);
						feeOptions.add(item);
					}
				}
			}
		}
	}
	/**
	 * 网络错误回调
	 */
	@Override
	protected void onRequestError(Request request, Response response){
		super.onRequestError(request, response);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the house picker result with request code 4727 and RESULT_OK; the chosen
		// HouseInfo arrives in extra_data1.
		if (requestCode == 4727 && resultCode == RESULT_OK) {
			HouseInfo house = (HouseInfo) data.getSerializableExtra("extra_data1");
			houseText.setText(house.houseName);
			houseText.setTag(house);
			//重新拉取数据
			ruleList.setVisibility(View.GONE);
			ruleItems.clear();
			payItems.clear();
			feeOptions.clear();
			payFeeView.setText("");
			payFeeView.setTag(null);
			feeAdapter = null;
			((EditText) findViewById(AppResources.id.pay_month)).setText("");
			findViewById(AppResources.id.pay_month).clearFocus();
			requestBillInfo();
		}
	}
}
