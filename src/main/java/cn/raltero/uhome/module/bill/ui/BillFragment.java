/*
 * Lists a house's bills over a range of months, grouped by month, in an expandable list. onResume
 * takes the house from the user session and requests action 7001 with the house id and the begin
 * and end cycles. Picking another house through HouseManagerActivity also reloads. onRequestResult
 * stores the month-to-bills map and a reversed list of its keys, and builds an adapter that is
 * given this fragment. onCreateView sets the default range from the current month to three months
 * ahead; the start and end texts open date dialogs.
 */
package cn.raltero.uhome.module.bill.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.alert.CustomDateTimeDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.bill.api.BillApi;
import cn.raltero.uhome.module.owner.model.HouseInfo;
import cn.raltero.uhome.module.owner.ui.HouseManagerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BillFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Month keys of billsByMonth in reversed key-set order, used as the group order.
	 */
	List dates;
	HashMap billsByMonth;
	ExpandableListView listView;
	TextView startTimeText;
	TextView endTimeText;
	/**
	 * Cycles are "yyyyMM" strings; they stay empty until onCreateView fills them.
	 */
	String beginBillCycle="";
	String endBillCycle="";
		
	private BillListAdapter adapter;
	
	private View rootView;
	
	private TextView addressText;
	
	/**
	 * Zero means no house; onResume requests bills only for a nonzero id.
	 */
	private int houseId;
	
	/**
	 * Sends the current house and cycle range; the reply is handled under action 7001 in
	 * onRequestResult.
	 */
	final void loadBills(){
		HashMap map = new HashMap();
		map.put("houseId",Integer.toString(houseId));
		map.put("beginBillCycle", beginBillCycle);
		map.put("endBillCycle",endBillCycle);
		
		this.sendRequest(BillApi.getInstance(), 7001, map);
	}

	// Cycles are "yyyyMM"; shows a message and returns false when the start is after the end.
	static boolean isDateRangeValid(BillFragment fragment) {
		boolean valid = false;
		// Needs both cycles to be at least six characters, or substring throws. For example,
		// "201503" against "201412" gives begin {2015,3} and end {2014,12}; 2015 > 2014, so it is
		// invalid.
		int[] begin = {Integer.valueOf(fragment.beginBillCycle.substring(0, 4)), Integer.valueOf(fragment.beginBillCycle.substring(4, 6))};
		int[] end = {Integer.valueOf(fragment.endBillCycle.substring(0, 4)), Integer.valueOf(fragment.endBillCycle.substring(4, 6))};
		if (begin[0] > end[0]) {
			fragment.showToast("开始时间不能大于结束时间");
		} else if (begin[0] == end[0] && begin[1] > end[1]) {
			fragment.showToast("开始时间不能大于结束时间");
		} else {
			valid = true;
		}
		return valid;
	}
	
	
	@Override
	protected final void onRequestResult(ApiRequest request, ApiResponse response) {
		super.onRequestResult(request, response);
		if(response.getResultCode()==0){
			switch (request.getActionId()) {
			case 7001:
				// Non-null data hides the empty view; null data shows it and keeps the previous
				// map.
				if(response.getData()!=null){
					rootView.findViewById(R.id.empty).setVisibility(View.GONE);
					billsByMonth=(HashMap)response.getData();
					dates=new ArrayList(billsByMonth.keySet());
					// Reverses whatever order the returned map's key set yields.
					Collections.reverse(dates);
					// The adapter is created once and afterwards only notified; it is given this
					// fragment instead of the data.
					if(adapter==null){
						adapter=new BillListAdapter(this);
						listView.setAdapter(adapter);
					}else adapter.notifyDataSetChanged();					
				}else{
					rootView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
				}
				break;
			}
		}
		
	
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		// Request code 200 matches the one sent from onClick; the chosen house comes back under
		// "extra_data1".
		if(requestCode==200 && resultCode==android.app.Activity.RESULT_OK){
			HouseInfo house = (HouseInfo) data.getExtras().get("extra_data1");
			if(house!=null){
				addressText.setText(house.address);
				houseId=house.id;
				loadBills();
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.time_start:
			String old=this.startTimeText.getText().toString();
			// Each dialog gets a listener holding this fragment and the text shown before it
			// opened, plus the text view to update; 5 is passed as-is.
			CustomDateTimeDialog.createDailog(this.getActivity(), new StartDateSetListener(this,old), startTimeText.getText().toString(), 5, startTimeText);
			break;
		case R.id.time_end:
			old=this.endTimeText.getText().toString();
			CustomDateTimeDialog.createDailog(this.getActivity(), new EndDateSetListener(this,old), endTimeText.getText().toString(), 5, endTimeText);
			break;
		case R.id.address_layout:
			Intent intent_address_choose = new Intent(getActivity(),
					HouseManagerActivity.class);
			// The same request code 200 is also sent as an extra.
			intent_address_choose.putExtra("extra_data1", 200);
			this.startActivityForResult(intent_address_choose, 200);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	  	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {								
		this.rootView=inflater.inflate(R.layout.bill_list, container, false);
		listView = (ExpandableListView) rootView.findViewById(R.id.bill_list);
		addressText = (TextView) rootView.findViewById(R.id.address);		
		startTimeText = (TextView) rootView.findViewById(R.id.time_start);
		endTimeText = (TextView) rootView.findViewById(R.id.time_end);
		LinearLayout layout=(LinearLayout)rootView.findViewById(R.id.address_layout);
		
		Calendar calendar = Calendar.getInstance();
		// Calendar field 1 is YEAR and field 2 is MONTH, which is zero-based, hence the +1.
		int[] currentDate = new int[]{calendar.get(1),calendar.get(2)+1};
		// Months below 10 get a leading zero, so March 2015 becomes "201503".
		beginBillCycle=new StringBuilder().append(currentDate[0]).append( currentDate[1]<10?"0"+currentDate[1]:currentDate[1]).toString();
		startTimeText.setText(new StringBuilder(String.valueOf(currentDate[0])).append("年").append(currentDate[1]).append("月").toString());
		
		calendar = Calendar.getInstance();
		// Adding three months rolls the year over when needed, for example November 2015 gives
		// "201602".
		calendar.add(Calendar.MONTH, 3);
		currentDate = new int[]{calendar.get(1),calendar.get(2)+1};
		endBillCycle=new StringBuilder().append(currentDate[0]).append( currentDate[1]<10?"0"+currentDate[1]:currentDate[1]).toString();
		endTimeText.setText(new StringBuilder(String.valueOf(currentDate[0])).append("年").append(currentDate[1]>12?12:currentDate[1]).append("月").toString());
				
		listView.setGroupIndicator(null);
		// The shared bill_list layout is set up for browsing: the bottom bar is hidden and the
		// date row and its line are shown.
		this.rootView.findViewById(R.id.bottom).setVisibility(View.GONE);
		this.rootView.findViewById(R.id.date_layout).setVisibility(View.VISIBLE);
		this.rootView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
		startTimeText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);
		layout.setOnClickListener(this);
		listView.setOnGroupClickListener(new BillGroupClickListener(this));
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		this.addressText.setText(UserSession.getInstance().getHouseAddress());
		houseId=UserSession.getInstance().getHouseId();
		// No request is sent while the session has no house.
		if(houseId!=0){
			loadBills();
		}
	}
	
}
