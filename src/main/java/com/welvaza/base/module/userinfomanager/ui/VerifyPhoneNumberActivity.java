/*
 * First step of a phone-number change: it confirms the currently bound number with an image code
 * and an SMS code before opening the update screen. As in the update screen, request 3033 loads
 * the image and stores a StringPair tag on imgCodeEdit. The get_code button sends request 3003 for
 * the stored tel and starts a countdown on success. The next button sends request 3004. A success
 * for 3004 starts the update-number action for a result, and a RESULT_OK result closes this
 * screen.
 */
package com.welvaza.base.module.userinfomanager.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.NetworkUtil;

import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.helper.ImageUtils;
import com.welvaza.base.module.owner.model.StringPair;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.user.UserManager;

import java.util.HashMap;

public class VerifyPhoneNumberActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backButton;
	private Button nextButton;
	private TextView bindPhoneView, getCodeView;
	private EditText codeEdit;
	private EditText imgCodeEdit;
	/**
	 * Seconds left on the get_code label. It is set to 60 when request 3003 succeeds.
	 */
	private int countdown;

	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Ticks once a second. From 60 the label counts "60S" down to "0S", and the next tick, at
	 * countdown -1, re-enables get_code and restores its text.
	 */
	Handler countdownHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (countdown >= 0) {
					getCodeView.setText(countdown + "S");
					countdownHandler.sendEmptyMessageDelayed(0, 1000);
					countdown--;
				} else {
					getCodeView.setEnabled(true);
					getCodeView.setText(AppResource.Str.get_confirmation_code);
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Enables nextButton only when both the image code and the SMS code are non-blank after
	 * trimming. There is no phone field here, because the bound number is used.
	 */
	private TextWatcher inputWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			String imgCode = imgCodeEdit.getText().toString().trim();
			String msgCode = codeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(imgCode) || TextUtils.isEmpty(msgCode)) {
				nextButton.setBackgroundColor(getResources().getColor(
						AppResource.Color.gray4));
				nextButton.setClickable(false);
			} else {
				nextButton.setBackgroundColor(getResources().getColor(
						AppResource.Color.color_theme));
				nextButton.setClickable(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void initView() {
		setContentView(AppResource.Layout.owner_verify_phone_number);

		backButton = (Button) findViewById(AppResource.Id.LButton);

		bindPhoneView = (TextView) findViewById(AppResource.Id.bind_phone_number);

		codeEdit = (EditText) findViewById(AppResource.Id.code);
		getCodeView = (TextView) findViewById(AppResource.Id.get_code);
		imgCodeEdit = (EditText) findViewById(AppResource.Id.et_pic_code);
		nextButton = (Button) findViewById(AppResource.Id.next);

		// Starts grey because the watcher only recolours after the first edit.
		nextButton.setBackgroundColor(getResources().getColor(
				AppResource.Color.gray6));
	}

	@Override
	protected void setListeners() {
		backButton.setOnClickListener(this);
		getCodeView.setOnClickListener(this);
		findViewById(AppResource.Id.change_code).setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// Placed after setOnClickListener, which makes the view clickable again. This keeps next
		// disabled until the watcher enables it.
		nextButton.setClickable(false);

		imgCodeEdit.addTextChangedListener(inputWatcher);
		codeEdit.addTextChangedListener(inputWatcher);
	}

	@Override
	protected void initData() {
		backButton.setText("修改手机号");
		backButton.setTextAppearance(this, AppResource.StyleRes.Txt_1_R_32_1);

		requestImageCode();

		userInfo = UserManager.getInstance().getUserInfo();

		// Masks the bound number to its first three and last four characters. For example,
		// "13812345678" gives "138" + "****" + "5678". substring(7) assumes tel has at least seven
		// characters.
		String phone = userInfo.tel;
		if (!TextUtils.isEmpty(phone)) {
			String startPhone = phone.substring(0, 3);
			String endPhone = phone.substring(7);
			bindPhoneView.setText("已绑定" + startPhone + "****" + endPhone
					+ "手机号");
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == AppResource.Id.LButton) {
			finish();
		} else if (viewId == AppResource.Id.get_code) {
			// Nothing can be verified without a bound number, since both the SMS request and the
			// check send userInfo.tel.
			if (TextUtils.isEmpty(userInfo.tel)) {
				showToast(AppResource.Str.bind_phone_is_null);
				return;
			}
			String code = imgCodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				showToast(AppResource.Str.please_input_img_code);
				return;
			}

			// The tag exists only after a 3033 response succeeds. Without it there is no
			// randomToken, so the tap is ignored.
			if (imgCodeEdit == null || imgCodeEdit.getTag() == null) {
				return;
			}

			// Blocks repeat taps until the 3003 response re-enables get_code on failure or the
			// countdown finishes.
			view.setEnabled(false);

			showLoading(this, true, AppResource.Str.loading);
			beginRequest();
			StringPair str = (StringPair) imgCodeEdit.getTag();
			HashMap<String, String> params = new HashMap<String, String>();
			// Unlike the update screen, the SMS is sent to the already bound number, not to typed
			// input.
			params.put("tel", userInfo.tel);
			params.put("imgCode", imgCodeEdit.getText().toString());
			params.put("randomToken", str.value);
			sendRequest(UserService.getInstance(), 3003, params);
		} else if (viewId == AppResource.Id.change_code
				|| viewId == AppResource.Id.img_verity_code) {
			requestImageCode();
		} else if (viewId == AppResource.Id.next) {
			if (TextUtils.isEmpty(userInfo.tel)) {
				showToast(AppResource.Str.bind_phone_is_null);
				return;
			}
			// The 3004 request itself does not send the image token. This check only requires that
			// an image code has been loaded.
			if (imgCodeEdit == null || imgCodeEdit.getTag() == null) {
				return;
			}
			showLoading(this, true, AppResource.Str.loading);
			beginRequest();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("tel", userInfo.tel.toString());
			params.put("smsCode", codeEdit.getText().toString());
			sendRequest(UserService.getInstance(), 3004, params);
		}
	}

	/**
	 * Request 3033 is sent only when a connection is reported; otherwise only a toast is shown.
	 */
	private void requestImageCode() {
		if (NetworkUtil.isConnected(this)) {
			sendRequest(UserService.getInstance(), 3033, null);
		} else {
			showToast(AppResource.Str.not_net_please_setting);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK closes this screen, whatever the request code, so a finished update step
		// does not return here.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected void onTaskResult(Request req, Response resp) {
		// The loading view is hidden first, for every request code.
		hideLoading();
		int requestCode = req.getRequestCode();
		if (requestCode == 3033) {
			// 获取图片验证码的请求
			if (resp.getCode() == 0) {
				Object object = resp.getData();
				// The StringPair key is the Base64 image and its value is the token that a later
				// 3003 request sends back.
				if (object != null && object instanceof StringPair) {
					StringPair str = (StringPair) object;
					ImageView iv = (ImageView) findViewById(AppResource.Id.img_verity_code);
					Bitmap bm = ImageUtils.decodeBase64(str.key);
					iv.setImageBitmap(bm);
					// Tapping the picture asks for a fresh image code through onClick.
					iv.setOnClickListener(this);
					if (imgCodeEdit != null) {
						imgCodeEdit.setTag(str);
					}
				} else {
					showMessage(resp.getMessage());
				}
			} else {
				showMessage(resp.getMessage());
			}
		} else if (requestCode == 3004) {
			// 验证手机
			if (resp.getCode() == 0) {
				// Request code 0 is passed so that onActivityResult is called when the update
				// screen finishes.
				startActivityForResult(new Intent(
						"cn.raltero.uhome.action.UPDATE_PHONE_NUMBER"),
						0);
			} else {
				showMessage(resp.getMessage());
			}
		} else if (requestCode == 3003) {
			if (resp.getCode() == 0) {
				// Success starts the countdown at 60 with an immediate first tick.
				countdown = 60;
				countdownHandler.sendEmptyMessage(0);
			} else {
				// On failure get_code is re-enabled straight away so the user can ask again.
				getCodeView.setEnabled(true);
				showMessage(resp.getMessage());
			}
		}

	}
}
