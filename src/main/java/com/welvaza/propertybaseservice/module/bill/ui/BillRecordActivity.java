/*
 * Lists the payment records of one house and opens the detail screen for a tapped record.
 * loadRecords reads the house and the source from the launching intent and requests action 7008.
 * onRequestResult replaces the shared records list and its adapter from the reply, and the item
 * listener reads that same list. Pull-down runs loadRecords again, while pull-up only ends the
 * animation and shows a tip. The back button and the back key share one rule: when opened from the
 * bills flow they go to the main screen's service tab, otherwise they just finish.
 */
package com.welvaza.propertybaseservice.module.bill.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.module.numeric.model.HouseInfo;
import com.welvaza.base.module.pay.api.PayApi;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.bill.adapter.PaymentRecordAdapter;
import com.welvaza.propertybaseservice.module.bill.api.BillApi;
import com.welvaza.propertybaseservice.module.bill.model.PayLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BillRecordActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Set by loadRecords; taps do nothing while it is null.
	 */
	private HouseInfo house;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	/*
	 * 数据
	 */
	private PaymentRecordAdapter recordAdapter;
	private List<PayLog> records = new ArrayList<PayLog>();
	/**
	 * Compared with the BILLS business code to decide where back leads; it is 0 when the extra is
	 * absent.
	 */
	private int fromType;//支付来源
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.layout.bill_record);
		initViews();
		loadRecords();
	}
	
	private void loadRecords() {
		Intent intent = getIntent();
		if (intent != null) {
			house = (HouseInfo) intent.getSerializableExtra("house_tag");
			fromType = intent.getIntExtra("from", 0);
			if (house != null) {
				try {
					JSONObject obj = new JSONObject();
					// houseId is sent as a string, the same form the detail screen receives.
					obj.put("houseId", String.valueOf(house.houseId));
					obj.put("custId", house.custId);
					obj.put("custType", house.custType);
					// If building the request fails, the error is ignored and the list stays as it
					// was.
					sendRequest(BillApi.getInstance(), 7008,
							obj.toString());
				} catch (Exception e) {
					
				}
			}
		}
	}

	private void initViews() {
		createProgressDialog(this, true, getResources().getString(AppResources.string.loading));
		// Progress is shown before loadRecords sends the request and is dismissed in
		// onRequestResult.
		showProgress();
		
		Button btn = (Button)findViewById(AppResources.id.LButton);
		
		refreshListView = (PullToRefreshListView)findViewById(AppResources.id.bill_record_list);
		// Pull-up is enabled and scroll loading is off.
		refreshListView.setPullLoadEnabled(true);
		refreshListView.setScrollLoadEnabled(false);
		
		listView = refreshListView.getRefreshableView();
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(getResources().getDrawable(AppResources.drawable.line));
		
		btn.setText(AppResources.string.mooncard_history);
		
		btn.setOnClickListener(this);
		
		refreshListView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(itemClickListener);
		
	}
	
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadRecords();
		} 

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up sends no request; it only closes the footer and shows a tip.
			refreshListView.onPullUpRefreshComplete();
			showToast(AppResources.string.payment_refresh);
		}
	};
	
	/**
	 * 条目点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(BillRecordActivity.this, BillRecordDetailActivity.class);
			if (house != null) {
				intent.putExtra("houseId", String.valueOf(house.houseId));
				intent.putExtra("custId", house.custId);
				intent.putExtra("custType", house.custType);
				 
				// position is used directly as the records index, since this class adds no header
				// views to listView.
				intent.putExtra("paySerialNbr", records.get(position).paySerialNbr);
				intent.putExtra("payCount", records.get(position).amount);
				intent.putExtra("payDate", records.get(position).payDate);
				intent.putExtra("payAddress", records.get(position).address);
				intent.putExtra("payMethod", records.get(position).payMethod);
				
				startActivity(intent);
			}

		}
	};
	
	/**
	 * 响应请求
	 */
	@Override
	protected void onRequestResult(Request request, Response response) {
		super.onRequestResult(request, response);
		dismissLoadingDialog();
		// 如果为空，显示为空视图
		if (listView.getEmptyView() == null) {
			listView.setEmptyView(findViewById(AppResources.id.refresh_empty));
		}
		refreshListView.onPullDownRefreshComplete();
		if (response.getCode() == 0) {
			if (request.getActionId() == 7008) {
				Object data = response.getData();
				if (data != null && data instanceof List) {
					records.clear();
					// Old rows are removed and a new adapter is built on each reply, so a
					// pull-down refresh replaces the whole list.
					listView.removeAllViewsInLayout();
					records.addAll((List<PayLog>)data);
					recordAdapter = new PaymentRecordAdapter (this, records, AppResources.layout.bill_record_item);
					listView.setAdapter(recordAdapter);
					recordAdapter.notifyDataSetChanged();
					refreshListView.onPullDownRefreshComplete();
					refreshListView.onPullUpRefreshComplete();
				} else {
					// A reply whose data is not a List hides the whole refresh list.
					refreshListView.setVisibility(View.GONE);
				}
			}
		} else {
			// 失败时提示描述
			showToast(response.getMessage());
		}
	}
	
	/**
	 * 错误请求
	 */
	@Override
	protected void onRequestError(Request request, Response response) {
		super.onRequestError(request, response);
		// Errors end both refresh animations, so the list can be pulled again.
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == AppResources.id.LButton) {
			// From the bills flow, back goes to the main service tab instead of the previous
			// screen.
			if ((PayApi.BusinessType.BILLS).getCode() == fromType) {
				backToMain();
			} else {
				finish();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int i, KeyEvent event) {
		// Only the back key's down event is consumed, with the same rule as the title button;
		// other keys go to the base class.
		if (event.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_BACK) {
			if ((PayApi.BusinessType.BILLS).getCode() == fromType) {
				backToMain();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(i, event);
	}
	
	/**
	 * 回到主界面的服务页
	 */
	private void backToMain() {
		// The action string and the TAB_SERVICE extra open the main screen on its service tab, and
		// FLAG_ACTIVITY_CLEAR_TOP removes the screens above an existing main screen.
		Intent intentMain = new Intent("cn.raltero.uhome.action.MAIN");
		intentMain.putExtra("extra_data1", "TAB_SERVICE");
		intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intentMain);
	}
}
