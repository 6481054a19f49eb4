/*
 * Lists the user's houses and reloads them from HouseApi action 4005 on every onResume, so
 * returning from AddHouseActivity through the footer shows the new house. The int extra
 * "extra_data1" sets mode. With mode 0 or no extras, row taps do nothing. With any other mode, a
 * tap puts the house into a RESULT_OK intent, sets the target class for modes 100, 200 and 300,
 * and finishes.
 */
package cn.raltero.uhome.module.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.lease.ui.EditRentInfoActivity;
import cn.raltero.uhome.module.owner.adapter.HouseAdapter;
import cn.raltero.uhome.module.owner.logic.HouseApi;

import com.welvaza.propertybaseservice.module.bill.ui.BillActivity;
import com.welvaza.propertybaseservice.module.bill.ui.BillRecordActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 房屋管理
 * 
 */
public class HouseManagerActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	HouseAdapter adapter;
	int mode;
	ArrayList houses;
	View addFooter;

	@Override
	protected final void onRequestDone(ApiRequest request, ApiResponse response) {
		super.onRequestDone(request, response);
		switch (request.getActionId()) {
		case 4005:
			// Uses the response data without checking the result code. The first response creates
			// the adapter and later ones pass the new list to setData.
			houses = (ArrayList) response.getData();
			if (adapter == null) {
				adapter = new HouseAdapter(this, houses);
				listView.setAdapter(adapter);
			} else {
				adapter.setData(houses);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name:
			Intent intent = new Intent(this,
					AddHouseActivity.class);
			startActivity(intent);
			break;
		case R.id.LButton:
			finish();
			break;

		default:
			break;
		}

	}

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_with_lv);

		Button backBtn = (Button) findViewById(R.id.LButton);
		backBtn.setText(R.string.my_house);
		backBtn.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list);
		listView.setPadding(
				getResources().getDimensionPixelSize(R.dimen.common_padding_2),
				getResources().getDimensionPixelSize(R.dimen.common_padding_2),
				getResources().getDimensionPixelSize(R.dimen.common_padding_2),
				0);
		listView.setOnItemClickListener(this);
		addFooter = LayoutInflater.from(this).inflate(
				R.layout.owner_address_item, listView, false);
		TextView footer = (TextView) addFooter.findViewById(R.id.name);
		footer.setTextColor(getResources().getColor(R.color.green));
		footer.setText(R.string.add_house);
		footer.setOnClickListener(this);
		listView.addFooterView(addFooter);
		if (getIntent().getExtras() != null) {
			mode = getIntent().getExtras().getInt("extra_data1");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location,
			long id) {
		// Mode 0 is the default when no extras were given, so rows are not selectable then.
		if (mode == 0) {
			return;
		}
		if (houses == null || houses.size() <= location) {
			return;
		}
		Intent intent = new Intent();
		// The class set here is not started; setResult only hands the intent back, so the caller
		// reads the target class and the house. A non-zero mode other than 100, 200 or 300 returns
		// the house with no class set.
		if (mode == 100) {// 缴费记录查询
			intent.setClass(this, BillRecordActivity.class);
		}

		else if (mode == 200) {// 住宅账户查询
			intent.setClass(this, BillActivity.class);
		}
		else if (mode == 300) {// 租赁管理
			intent.setClass(this, EditRentInfoActivity.class);
		}
		// The cast picks the Serializable putExtra overload; the element must really be
		// Serializable, or a ClassCastException is thrown.
		intent.putExtra("extra_data1",
				(Serializable) houses.get(location));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requested in onResume instead of onCreate, so the list reloads each time the screen
		// returns to the foreground.
		sendRequest(
				HouseApi.getInstance(),
				4005,
				null);
	}
}
