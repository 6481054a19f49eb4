/*
 * Registration form for phone number, SMS code and password. "Get code" sends action 3002 and on
 * success hands a message to the countdown handler. "Next" validates the input; while no community
 * has been chosen it sends 3004 with the phone and code and, on success, opens the community
 * search for a result that sets communityId. Once a community is set, the next press registers
 * with 3006, which on success chains into a 3001 login with the same phone and password and then
 * opens the main screen. "Just look" sends 3026 and opens the main screen whatever the response.
 */
package cn.raltero.uhome.module.owner.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.owner.api.OwnerApi;
import cn.raltero.uhome.module.owner.model.OwnerInfo;

import java.util.HashMap;

/**
 * 业主注册界面
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener{
	EditText phoneEdit, passwordEdit, codeEdit;
	TextView getCodeView,nextView,justLookView;
	ImageView clearPhoneView,clearPasswordView;
	CustomProgressDialog progressDialog;
	View rootView;
	/**
	 * -1 means no community chosen yet, which makes "Next" run the code check and community search
	 * before registering.
	 */
	private int communityId = -1;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result reads the chosen id; a cancelled search leaves -1, so the next press
		// of "Next" verifies the code again.
		if (resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			communityId = extras.getInt("extra_data1");
		}
	}
	
	@Override
	protected final void onRequestFinished(ApiRequest apiRequest, ApiResponse response) {
		super.onRequestFinished(apiRequest, response);
		switch (apiRequest.getActionId()) {
		case 3004:
			progressDialog.dismiss();
			if (response.getCode() == 0) {
				// The search is started with extra_data1 1000 and request code 1000; its result
				// comes back through onActivityResult.
				Intent intent = new Intent("cn.raltero.uhome.action.SEARCH_COMM");
				intent.putExtra("extra_data1", 1000);
				startActivityForResult(intent, 1000);
			} else {
				showToast(response.getMessage());
			}
			break;
		case 3006:
			// A successful registration logs in right away with the typed phone and password; the
			// dialog stays open until 3001 finishes, and the server message is shown either way.
			if (response.getCode() == 0) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("tel", phoneEdit.getText().toString());
				params.put("password", passwordEdit.getText().toString());
				processRequest(OwnerApi.getInstance(), 3001, params);
			} else {
				progressDialog.dismiss();
			}
			showToast(response.getMessage());
			break;
		case 3001:
			progressDialog.dismiss();
			if (response.getCode() == 0) {
				// Only a non-null OwnerInfo counts as a successful login; otherwise the dialog
				// closes and the user stays on this screen.
				if ((OwnerInfo) response.getData() != null) {
					//业主登录成功后跳到首页
					Intent intent = new Intent("cn.raltero.uhome.action.MAIN");
					startActivity(intent);
					getActivity().finish();
				}
			}
			break;
		case 3026:
			// This action opens the main screen without checking the response code.
			Intent intent = new Intent("cn.raltero.uhome.action.MAIN");
			startActivity(intent);
			getActivity().finish();
			break;
		case 3002:
			progressDialog.dismiss();
			if (response.getCode() == 0) {
				// The get-code view stays disabled on success; it is re-enabled here only when the
				// request fails.
				handler.sendEmptyMessage(0);
			} else {
				getCodeView.setEnabled(true);
				showToast(response.getMessage());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getCode:// 获取验证码
			if(!StringUtil.isEmpty(phoneEdit.getText().toString())){
				// Disabling the view stops repeated requests, and the countdown is reset to 60
				// seconds before each new request.
				v.setEnabled(false);
				progressDialog = CustomProgressDialog.createDialog(getActivity(), true, R.string.creating);
				progressDialog.show();
				countdownSeconds = 60;
				processRequest(OwnerApi.getInstance(), 3002, phoneEdit.getText().toString());
			} else {
				showToast(R.string.login_phonenumber_tip);
			}
			break;
		case R.id.next:
			if(StringUtil.isEmpty(phoneEdit.getText().toString())){
				showToast(R.string.login_phonenumber_tip);
				return;
			}
			if(StringUtil.isEmpty(codeEdit.getText().toString())){
				showToast(R.string.confirmation_code_tips);
				return;
			}
			String str=passwordEdit.getText().toString();
			if(StringUtil.isEmpty(str)){
				showToast(R.string.login_password_tip);
				return;
			}
			// Accepts 6 to 12 characters: a length of 5 or 13 is rejected, 6 and 12 pass.
			if(!(5<str.length() && str.length() <13)){
				showToast(R.string.login_password_6_tip);
				return;
			}
			// The first pass only verifies the phone and code; the return leaves the dialog open
			// until 3004 answers.
			if(communityId == -1){
				progressDialog = CustomProgressDialog.createDialog(getActivity(), false, R.string.loading);
				progressDialog.show();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("tel", phoneEdit.getText().toString());
				params.put("smsCode", codeEdit.getText().toString());
				processRequest(OwnerApi.getInstance(), 3004, params);
				return;
			} else {
				progressDialog = CustomProgressDialog.createDialog(getActivity(), false, R.string.creating);
				progressDialog.show();
			}
			// 与接口服务器交互，发送注册信息
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("tel", phoneEdit.getText().toString());
			params.put("smsCode", codeEdit.getText().toString());
			params.put("password", str);
			params.put("communityId", Integer.toString(communityId));
			processRequest(OwnerApi.getInstance(), 3006, params);
			break;
		case R.id.clear:
			phoneEdit.setText("");
			break;
		case R.id.psw_clear:
			passwordEdit.setText("");
			break;
		case R.id.justLook:
			// Sent with null parameters.
			processRequest(OwnerApi.getInstance(), 3026, null);
			break;
		}
	}

	/** 倒计时定义 */
	Handler handler = new CountdownHandler(this);
	/**
	 * Countdown value shared with the handler; each get-code press resets it to 60.
	 */
	int countdownSeconds = 60;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.owner_register, container, false);
		
		phoneEdit = (EditText) rootView.findViewById(R.id.phoneNumber);
		passwordEdit = (EditText) rootView.findViewById(R.id.password);
		codeEdit = (EditText) rootView.findViewById(R.id.code);
		getCodeView = (TextView) rootView.findViewById(R.id.getCode);
		nextView = (TextView) rootView.findViewById(R.id.next);
		justLookView = (TextView) rootView.findViewById(R.id.justLook);
		clearPhoneView = (ImageView) rootView.findViewById(R.id.clear);
		clearPasswordView = (ImageView) rootView.findViewById(R.id.psw_clear);
		
		getCodeView.setOnClickListener(this);
		nextView.setOnClickListener(this);
		justLookView.setOnClickListener(this);
		clearPhoneView.setOnClickListener(this);
		clearPasswordView.setOnClickListener(this);
		
		phoneEdit.requestFocus();
		phoneEdit.addTextChangedListener(phoneWatcher);
		passwordEdit.addTextChangedListener(passwordWatcher);
		return rootView;
	}

	/**
	 * The watchers are built when the fragment is created and attached to the edit fields in
	 * onCreateView.
	 */
	TextWatcher phoneWatcher = new PhoneTextWatcher(RegisterFragment.this);
	TextWatcher passwordWatcher = new PasswordTextWatcher(RegisterFragment.this);
}
