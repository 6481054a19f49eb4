/*
 * Collects the edits and the type choice into a map when the right title button is tapped and
 * sends it to RideApi as 6005. When the answer arrives, a result code of 0 closes the screen; any
 * other code shows the answer's text and keeps the form so it can be sent again.
 */
package cn.raltero.uhome.module.ride.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.ride.api.RideApi;

import java.util.HashMap;

/** Publishes a ride (6005): its title, the way, when, whether the user drives or shares a taxi, a note. */
public class CreateRouteActivity extends BaseActivity implements View.OnClickListener {
	private EditText nameEdit, routeEdit, timeEdit, infoEdit;
	private RadioGroup typeGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_create);
		nameEdit = (EditText) findViewById(R.id.ride_create_name);
		routeEdit = (EditText) findViewById(R.id.ride_create_route);
		timeEdit = (EditText) findViewById(R.id.ride_create_time);
		infoEdit = (EditText) findViewById(R.id.ride_create_info);
		typeGroup = (RadioGroup) findViewById(R.id.ride_create_type);
		// LButton and RButton are title bar buttons, so their texts and handlers are set here.
		Button backButton = (Button) findViewById(R.id.LButton);
		backButton.setText(R.string.back);
		backButton.setOnClickListener(this);
		Button releaseButton = (Button) findViewById(R.id.RButton);
		releaseButton.setText(R.string.release);
		// The release button is made visible here rather than left to the layout.
		releaseButton.setVisibility(View.VISIBLE);
		releaseButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.RButton:
			HashMap<String, String> params = new HashMap<String, String>();
			// Values are trimmed, so " Mall " is sent as "Mall".
			params.put("name", nameEdit.getText().toString().trim());
			params.put("route", routeEdit.getText().toString().trim());
			params.put("time", timeEdit.getText().toString().trim());
			// Any state other than the "have car" button, including no choice at all (−1), sends
			// type "2".
			params.put("type", typeGroup.getCheckedRadioButtonId() == R.id.ride_create_havecar ? "1" : "2");
			params.put("info", infoEdit.getText().toString().trim());
			// The map becomes the request's data, which RideApi's 6005 posts as its form. The
			// answer comes back in onProcessFinish.
			sendRequest(RideApi.getInstance(), 6005, params);
			break;
		}
	}

	@Override
	protected void onProcessFinish(ApiRequest request, ApiResponse response) {
		// The base class handles the answer first, and this screen then decides whether to close.
		super.onProcessFinish(request, response);
		// A code of 0 means the ride was published, so the screen closes.
		if (response.getResultCode() == 0) {
			finish();
		} else {
			showToast(response.getResultDesc());
		}
	}
}
