/*
 * Shows a house's bills grouped in an expandable list, keeps a running total of the selected bills
 * and starts payment for them. Each onResume resets the total, shows a progress dialog and
 * requests action 7002 for the current house id. onRequestResult dismisses the dialog, stores the
 * groups and builds or refreshes the adapter. The pay button joins the selected bill ids into a
 * comma-separated string and sends action 12007; on success it opens PayMethodSelectActivity with
 * those ids. addAmount and subtractAmount keep the shown total in step with the selection.
 */
package cn.raltero.uhome.module.bill.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.bill.api.BillApi;
import cn.raltero.uhome.module.bill.model.BillItem;
import cn.raltero.uhome.module.owner.model.HouseInfo;
import cn.raltero.uhome.module.owner.ui.HouseManagerActivity;
import cn.raltero.uhome.module.pay.api.PayApi;
import cn.raltero.uhome.module.pay.ui.PayMethodSelectActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PaymentFragment extends BaseFragment implements View.OnClickListener {
		
	/**
	 * Keys of billGroups in reversed key-set order; null after a load that returned no bills.
	 */
	List groupKeys;
	HashMap billGroups;
	
	ExpandableListView listView;
	PaymentListAdapter adapter;

	private TextView addressText;
	
	/**
	 * Kept as a string because it is sent directly as the 7002 request parameter.
	 */
	private String houseId;
	
	private TextView totalText;
	
	private Button payButton;
			
	private View rootView;
	
	/**
	 * Running sum of amount plus late fee over the selected bills.
	 */
	double total;
	
	private CustomProgressDialog progressDialog;
	
	ExpandableListView.OnChildClickListener childClickListener=new PaymentChildClickListener(this);
	
	
	public final void addAmount(BillItem billItem){
		// Each item counts with its late fee: amount 120.5 and lateFee 3 add 123.5, shown as
		// "123.50元".
		this.total+=billItem.amount+billItem.lateFee;
		this.totalText.setText(String.format("%.2f元", total));
	}
	
	public final void subtractAmount(BillItem billItem){
		this.total-=billItem.amount+billItem.lateFee;
		this.totalText.setText(String.format("%.2f元", total));
	}
	
	@Override
	protected final void onRequestResult(ApiRequest request, ApiResponse response) {
		super.onRequestResult(request, response);
		// Runs for every response, so the dialog closes and the pay button is re-enabled whether
		// or not the request succeeded.
		progressDialog.dismiss();
		payButton.setClickable(true);
		if(response.getResultCode()==0){
			switch (request.getActionId()) {
			case 7002:
				if (response.getResultCode() == 0) {
					rootView.findViewById(R.id.empty).setVisibility(View.GONE);
					billGroups = (HashMap) response.getData();
					
					if (billGroups != null && billGroups.size() > 0) {
						this.getActivity().findViewById(R.id.empty).setVisibility(View.GONE);
						groupKeys = new ArrayList(billGroups.keySet());
						// Reverses whatever order the returned map's key set yields; this becomes
						// the group order.
						Collections.reverse(groupKeys);
						
						if(adapter==null){
							adapter=new PaymentListAdapter(this);
							listView.setAdapter(adapter);
						}else adapter.notifyDataSetChanged();
					} else {
						this.getActivity().findViewById(R.id.empty).setVisibility(View.VISIBLE);
						// onDestroy checks groupKeys for null before clearing it.
						groupKeys = null;
					}
					
				}
				break;
			case 12007:
				Intent intent=new Intent(getActivity(),PayMethodSelectActivity.class);
				// The request parameter is the id string built in onClick, forwarded under
				// "acctItemIds".
				intent.putExtra("acctItemIds", (String) request.getParam());
				this.startActivity(intent);
				break;
			
			}
		
		}else{
			// Any nonzero result code shows the server's message instead.
			showToast(response.getMessage());
		}
		
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 matches the address picker's; the new house id is used by the request
		// in the next onResume.
		if(requestCode==100 && resultCode==android.app.Activity.RESULT_OK){
			HouseInfo house = (HouseInfo) data.getExtras().get("extra_data1");
			if(house!=null){
				addressText.setText(house.address);
				houseId=Integer.toString(house.id);
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay:			
			if(billGroups!=null){
				String acctItemIds="";
				// Each entry maps a group key to a list of BillItem; only selected items with a
				// nonzero acctItemId are collected.
				for (Map.Entry entry : (Set<Map.Entry>) billGroups.entrySet()) {
					ArrayList<BillItem> bills=(ArrayList<BillItem>) entry.getValue();
					if(bills!=null){
						for (BillItem bill : bills) {
							if(bill.selected && bill.acctItemId!=0){
								// Ids are joined with a trailing comma, so 11 and 42 give
								// "11,42,", and the substring below trims that to "11,42".
								acctItemIds+=bill.acctItemId+",";
							}
						}
					}
				}

				if(acctItemIds.length()>0){
					// The button stays unclickable until onRequestResult re-enables it, which
					// blocks repeat submits.
					v.setClickable(false);
					this.sendRequest(PayApi.getInstance(),12007, acctItemIds.substring(0, acctItemIds.length()-1));
				}else{
					// No request is sent when nothing is selected; a toast asks the user to pick
					// bills first.
					this.showToast("请先选择要支付的账单");
				}
				
			}
			
			
			break;
		
		case R.id.address_layout:
			Intent intent_address_choose = new Intent(getActivity(),HouseManagerActivity.class);
			intent_address_choose.putExtra("extra_data1", 100);
			this.startActivityForResult(intent_address_choose, 100);
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	  	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.bill_list, container, false);
		this.rootView=rootView;
		listView = (ExpandableListView) rootView.findViewById(R.id.bill_list);
		addressText = (TextView) rootView.findViewById(R.id.address);
		LinearLayout layout=(LinearLayout)rootView.findViewById(R.id.address_layout);
		totalText = (TextView) rootView.findViewById(R.id.total);
		payButton = (Button) rootView.findViewById(R.id.pay);
		totalText.setText("0.0元");
		payButton.setOnClickListener(this);
		layout.setOnClickListener(this);
		listView.setGroupIndicator(null);
		listView.setOnGroupClickListener(new PaymentGroupClickListener(this));
		listView.setOnChildClickListener(this.childClickListener);
		addressText.setText(UserSession.getInstance().getHouseAddress());
		this.houseId=Integer.toString(UserSession.getInstance().getHouseId());
		 
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(billGroups!=null){
			billGroups.clear();
			// groupKeys is null when the last load returned no bills
			if(groupKeys!=null){
				groupKeys.clear();
			}
			
		}			
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// The total restarts at zero on every resume, together with a fresh load of the bills.
		this.total=0d;
		this.totalText.setText("0.0元");
		// A dialog left over from an earlier resume is dismissed before a new one replaces it.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		progressDialog = CustomProgressDialog.createDialog(this.getActivity(), false,this.getResources().getString(R.string.loading));
		progressDialog.show();
		this.sendRequest(BillApi.getInstance(), 7002, houseId);
	}
	
}
