/*
 * Resets a password with an SMS code. The get-code button sends the phone number as 3003 and keeps
 * itself disabled; on success it posts message 0 to countdownHandler, and on failure it re-enables
 * itself. The submit button checks that phone, code and new password are non-empty, then sends
 * them as 3010 and finishes when the result code is 0. One progress dialog is shown before each
 * request and dismissed on every response.
 */
package cn.raltero.uhome.module.owner.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.owner.logic.OwnerApi;

import java.util.HashMap;

/**
 * 忘記密碼
 * 
 */
public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected final void onRequestDone(final ApiRequest request, ApiResponse response) {
		super.onRequestDone(request, response);
		// 关闭进度条
		progressDialog.dismiss();
		switch (request.getActionId()) {
		case 3003:
			if (response.getResultCode() == 0) {
				// countdown was set back to 60 when the code was requested, so each successful
				// request posts message 0 with a fresh count.
				countdownHandler.sendEmptyMessage(0);
			} else {
				// The button was disabled at the tap; only a failed request re-enables it here, so
				// the user can retry.
				getCodeButton.setEnabled(true);
				showMessage(response.getResultDesc());
			}
			break;
		case 3010:
			showMessage(response.getResultDesc());
			if (response.getResultCode() == 0) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getCode:
			// Any non-empty phone text is accepted and sent as typed.
			if (!StringUtil.isEmpty(
					phoneInput.getText().toString())) {
				v.setEnabled(false);
				progressDialog.show();
				// Set before the request, so a later success always starts from 60.
				countdown = 60;
				sendRequest(OwnerApi.getInstance(),
						3003,
						phoneInput.getText().toString());
			} else {
				showMessageRes(R.string.login_phonenumber_tip);
			}

			break;
		case R.id.LButton:
			finish();
			break;
		case R.id.RButton:
			String phone = phoneInput.getText().toString();
			String code = codeInput.getText().toString();
			String newPassword = passwordInput.getText().toString();
			// Checks run in the order phone, code, password and stop at the first empty field, so
			// only one tip shows per tap.
			if (StringUtil.isEmpty(phone)) {
				showMessageRes(R.string.login_phonenumber_tip);
				return;
			}

			if (StringUtil.isEmpty(code)) {
				showMessageRes(R.string.confirmation_code_tips);
				return;
			}
			if (StringUtil.isEmpty(newPassword)) {
				showMessageRes(R.string.input_new_password);
				return;
			}
			progressDialog.show();
			// The server expects these three keys: tel, smsCode and password.
			HashMap params = new HashMap();
			params.put("tel", phone);
			params.put("smsCode", code);
			params.put("password", newPassword);
			sendRequest(OwnerApi.getInstance(),
					3010, params);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.owner_forget_password);
		phoneInput = (EditText) findViewById(R.id.phoneNumber);
		codeInput = (EditText) findViewById(R.id.code);
		passwordInput = (EditText) findViewById(R.id.newPassword);

		getCodeButton = (TextView) findViewById(R.id.getCode);

		Button backBtn = (Button) findViewById(R.id.LButton);
		Button submitBtn = (Button) findViewById(R.id.RButton);

		backBtn.setText(R.string.forget_password);
		submitBtn.setText(R.string.ok_btn);
		getCodeButton.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		submitBtn.setVisibility(View.VISIBLE);
		progressDialog = CustomProgressDialog.createDialog(this, true,
				R.string.creating);
	}

	EditText phoneInput;
	EditText codeInput;
	EditText passwordInput;
	TextView getCodeButton;
	CustomProgressDialog progressDialog;

	// 验证码等待
	int countdown = 60;
	/**
	 * Built with this activity; onRequestDone posts message 0 to it after a code request succeeds.
	 */
	Handler countdownHandler = new CountdownHandler(this);
	
}
