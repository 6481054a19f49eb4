/*
 * Builds a house choice in three dependent steps, each picked in ChooseHouseActivity, and then
 * submits it. Tapping buildingTv picks level 1 and stores the chosen id in unitId. Tapping unitTv,
 * allowed once unitId is set, picks level 2 for that id and stores the chosen name in roomNumber.
 * Tapping roomNumberTv, allowed once roomNumber is set, picks level 3 and stores the id in
 * buildingId. The right button sends action 4004 with buildingId, and a successful response closes
 * the screen.
 */
package cn.raltero.uhome.module.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtil;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.owner.logic.HouseApi;
import cn.raltero.uhome.module.owner.model.HouseChoice;

public class AddHouseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Zero in the two ids, and null or empty in roomNumber, mean that step has not been picked
     * yet.
     */
    int buildingId;
    int unitId;
    String roomNumber;
    TextView buildingView;
    TextView unitView;
    TextView roomNumberView;

    @Override protected final void handleResponse(final ApiRequest req, final ApiResponse rsp) {
        super.handleResponse(req, rsp);
        // The message is shown whether or not the save worked; the screen closes without setting a
        // result, so the caller receives RESULT_CANCELED.
        showMessage(rsp.getMessage());
        if (rsp.getCode() == 0) {
            finish();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored and leave every earlier choice as it was.
        if (resultCode == RESULT_OK) {
            HouseChoice bean = (HouseChoice) data.getExtras().get("extra_data1");
            switch (requestCode) {
                // Request 100 stores its id in unitId, 200 stores its name in roomNumber, and 300
                // stores its id in buildingId. onClick gates the next pickers on these fields, so
                // keep the two methods in step. Re-picking an earlier step with a different choice
                // clears the later values.
                case 100:
                    // Example: with unitId 12, choosing id 15 clears roomNumber, buildingId and
                    // the two later labels, while choosing 12 again keeps them.
                    if (bean.id != unitId) {
                        roomNumber = null;
                        buildingId = 0;
                        unitView.setText("");
                        roomNumberView.setText("");
                    }
                    unitId = bean.id;
                    buildingView.setText(bean.name);
                    break;
                case 200:
                    // A null name also counts as a change, so it always clears buildingId.
                    if (bean.name == null || !bean.name.equals(roomNumber)) {
                        buildingId = 0;
                        roomNumberView.setText("");
                    }
                    roomNumber = bean.name;
                    unitView.setText(bean.name);
                    break;
                case 300:
                    buildingId = bean.id;
                    roomNumberView.setText(bean.name);
                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.owner_add_house);
        Button leftButton = (Button) findViewById(R.id.LButton);
        leftButton.setText(R.string.add_house);
        leftButton.setOnClickListener(this);
        Button rightButton = (Button) findViewById(R.id.RButton);
        rightButton.setText(R.string.ok);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        buildingView = (TextView) findViewById(R.id.buildingTv);
        unitView = (TextView) findViewById(R.id.unitTv);
        roomNumberView = (TextView) findViewById(R.id.roomNumberTv);
        buildingView.setOnClickListener(this);
        unitView.setOnClickListener(this);
        roomNumberView.setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LButton:
                finish();
                break;
            case R.id.RButton://保存
                // Checks run in picking order, so only the tip for the first missing step is
                // shown.
                if (unitId != 0) {
                    if (!StringUtil.isEmpty(roomNumber)) {
                        if (buildingId != 0) {
                            sendRequest(HouseApi.getInstance(), 4004, buildingId);
                        } else {
                            showToast(R.string.add_house_fail_tips);
                        }
                    } else {
                        showToast(R.string.room_number_fail_tips);
                    }
                } else {
                    showToast(R.string.house_unit_fail_tips);
                }
                break;
            case R.id.buildingTv://楼栋
                Intent buildIntent = new Intent(this, ChooseHouseActivity.class);
                // extra_data1 carries the level (1, 2 or 3); the later levels also pass the
                // earlier picks as extra_data2 and extra_data3.
                buildIntent.putExtra("extra_data1", 1);
                startActivityForResult(buildIntent, 100);
                break;
            case R.id.unitTv://单元
                // The second picker needs the first pick, so it is refused while unitId is 0.
                if (unitId != 0) {
                    Intent unitIntent = new Intent(this, ChooseHouseActivity.class);
                    unitIntent.putExtra("extra_data1", 2);
                    unitIntent.putExtra("extra_data2", unitId);
                    startActivityForResult(unitIntent, 200);
                } else {
                    showToast(R.string.house_unit_fail_tips);
                }
                break;
            case R.id.roomNumberTv://房号
                // The third picker is passed both earlier picks and is refused until roomNumber is
                // set.
                if (!StringUtil.isEmpty(roomNumber)) {
                    Intent houseIntent = new Intent(this, ChooseHouseActivity.class);
                    houseIntent.putExtra("extra_data1", 3);
                    houseIntent.putExtra("extra_data2", unitId);
                    houseIntent.putExtra("extra_data3", roomNumber);
                    startActivityForResult(houseIntent, 300);
                } else {
                    showToast(R.string.room_number_fail_tips);
                }
                break;
        }
    }
}
