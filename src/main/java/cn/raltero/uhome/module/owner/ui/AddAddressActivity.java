/*
 * Lets the user add a delivery address inside the community stored in the session. Saving sends
 * action 3015 with the community name joined to the typed text. On success the screen returns
 * result code 0 and closes, and 0 is the code on which AddressManagerActivity reloads its list.
 */
package cn.raltero.uhome.module.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtil;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.owner.api.OwnerApi;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    TextView communityView;
    EditText addressEdit;

    @Override protected final void handleResponse(final ApiRequest req, final ApiResponse rsp) {
        super.handleResponse(req, rsp);
        // The server message is shown for both success and failure; only success closes the
        // screen.
        showMessage(rsp.getMessage());
        if (rsp.getCode() == 0) {
            Intent intent = new Intent(this, AddressManagerActivity.class);
            // Result code 0 is the same value as RESULT_CANCELED, so the caller also sees it when
            // the user simply backs out.
            setResult(0, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.owner_add_address);
        Button lButton = (Button) findViewById(R.id.LButton);
        Button rButton = (Button) findViewById(R.id.RButton);
        lButton.setText(R.string.add_address);
        rButton.setText(R.string.save);
        rButton.setVisibility(View.VISIBLE);
        lButton.setOnClickListener(this);
        rButton.setOnClickListener(this);
        addressEdit = (EditText) findViewById(R.id.address_et);
        communityView = (TextView) findViewById(R.id.communityName);
        communityView.setText(UserSession.getInstance().getCommunityName());

    }

    //监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LButton:
                finish();
                break;
            case R.id.RButton:
                // The two parts are joined with no separator: community "Maple Court" and typed
                // "B2-301" give "Maple CourtB2-301".
                String addressStr = UserSession.getInstance().getCommunityName() + addressEdit.getText().toString();
                // Only the typed part is checked, so an empty field shows a tip instead of saving
                // the community name alone.
                if (!StringUtil.isEmpty(addressEdit.getText().toString())) {
                    sendRequest(OwnerApi.getInstance(), 3015, addressStr);
                } else {
                    showToast(R.string.input_address_tip);
                }
                break;
        }

    }

}
