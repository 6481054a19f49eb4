/*
 * Shows one step of choosing a house: mode 1, 2 or 3, read from the int extra "extra_data1", picks
 * the button title and which HouseApi request to send. A successful response list becomes houses
 * and is shown through ChooseHouseAdapter. Tapping a row marks it selected, puts it in a RESULT_OK
 * intent under "extra_data1" and finishes, so the caller receives the choice in onActivityResult.
 */
package cn.raltero.uhome.module.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.owner.logic.HouseApi;
import cn.raltero.uhome.module.owner.model.HouseChoice;
import cn.raltero.uhome.module.owner.model.HouseInfo;

import java.util.ArrayList;

/**
 * 选择楼栋，单元，门牌号
 * 
 */
public class ChooseHouseActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	ChooseHouseAdapter adapter;
	int mode;
	ListView listView;

	/**
	 * Holds the list from the last successful response and is null until then; onItemClick indexes
	 * it by row position.
	 */
	ArrayList houses;

	@Override
	protected final void onRequestDone(ApiRequest request, ApiResponse response) {
		super.onRequestDone(request, response);
		// A result code of 0 is success; any other code shows the server's description and leaves
		// the list as it was.
		if (response.getResultCode() == 0) {
			houses = (ArrayList) response.getData();
			adapter = new ChooseHouseAdapter(this, this, houses);
			listView.setAdapter(adapter);
		} else {
			showMessage(response.getResultDesc());
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_with_lv);

		// getExtras() must be non-null here. Mode 1 sends 4001 with no payload, mode 2 sends 4002
		// with the building id from extra_data2, mode 3 sends 4003 with a HouseInfo built from
		// extra_data2 and extra_data3, and any other mode sends nothing, so the list stays empty.
		mode = getIntent().getExtras().getInt("extra_data1");
		Button backBtn = (Button) findViewById(R.id.LButton);
		backBtn.setOnClickListener(this);
		if (mode == 1) {
			backBtn.setText(R.string.choose_house_building);
			HouseApi manager = HouseApi.getInstance();
			sendRequest(manager, 4001, null);
		} else if (mode == 2) {
			backBtn.setText(R.string.choose_house_unit);
			HouseApi manager = HouseApi.getInstance();
			int buildingId = getIntent().getExtras().getInt("extra_data2");
			sendRequest(manager, 4002, buildingId);
		} else if (mode == 3) {
			backBtn.setText(R.string.choose_room_number);
			HouseApi manager = HouseApi.getInstance();
			HouseInfo info = new HouseInfo();
			info.unitId = getIntent().getExtras().getInt("extra_data2");
			info.unitName = getIntent().getExtras().getString("extra_data3");
			sendRequest(manager, 4003, info);
		}

		listView = (ListView) findViewById(R.id.list);
		listView.setPadding(
				getResources().getDimensionPixelSize(R.dimen.common_padding_2),
				getResources().getDimensionPixelSize(R.dimen.common_padding_2),
				getResources().getDimensionPixelSize(R.dimen.common_padding_2),
				0);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location,
			long id) {
		// Ignores taps that arrive before the list loads or fall outside it.
		if (houses == null || houses.size() <= location) {
			return;
		}
		HouseChoice choice = (HouseChoice) houses.get(location);
		// Marks the first entry whose id equals the tapped entry's id; that is the tapped row
		// itself unless an earlier row shares the id.
		for (HouseChoice item : (ArrayList<HouseChoice>) houses) {
			if (item.id == choice.id) {
				item.selected = true;
				break;
			}

		}
		adapter.notifyDataSetChanged();
		Intent intent = new Intent(this, AddHouseActivity.class);
		// The chosen HouseChoice goes back to the caller under the same key that carried the mode
		// in.
		intent.putExtra("extra_data1", choice);
		setResult(RESULT_OK, intent);
		finish();
	}
}
