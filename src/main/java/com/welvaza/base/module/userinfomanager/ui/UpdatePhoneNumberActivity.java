/*
 * Second step of a phone-number change: it takes a new 11-digit number, an image code and an SMS
 * code, and submits the change. initData asks for an image code (request 3033). Its response shows
 * the decoded picture and stores a StringPair as the tag of imgCodeEdit, and later requests need
 * the token in that tag. Tapping get_code sends request 3002 and starts a label countdown on
 * success. Tapping complete sends request 3040; on success the saved tel and token are cleared and
 * a new, cleared task is started.
 */
package com.welvaza.base.module.userinfomanager.ui;

import android.content.Intent;
import android.graphics.Bitmap;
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

import cn.weldabex.lib.log.Logger;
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

public class UpdatePhoneNumberActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backButton;
	private Button submitButton;
	private EditText phoneEdit, codeEdit;
	private EditText imgCodeEdit;
	private TextView getCodeView;
	/**
	 * Seconds left on the get_code label. It is set to 60 when request 3002 succeeds and lowered
	 * once per handler tick.
	 */
	private int countdown;

	private UserInfo userInfo;

	/**
	 * Self-rescheduling tick for message 0. Starting from 60, the label reads "60S", then "59S",
	 * and so on down to "0S", one second apart. At that point countdown is -1, so the next tick
	 * re-enables get_code and restores its text, about 61 seconds after the start.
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
					getCodeView
							.setText(AppResource.Str.get_confirmation_code);
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Keeps submitButton greyed and unclickable until all three fields hold non-blank text after
	 * trimming. It runs on every edit of any field.
	 */
	private TextWatcher inputWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String phoneStr = phoneEdit.getText().toString().trim();
			String imgCode = imgCodeEdit.getText().toString().trim();
			String codeStr = codeEdit.getText().toString().trim();

			if (TextUtils.isEmpty(imgCode) || TextUtils.isEmpty(codeStr)
					|| TextUtils.isEmpty(phoneStr)) {
				submitButton.setBackgroundColor(getResources().getColor(
						AppResource.Color.gray4));
				submitButton.setClickable(false);
			} else {
				submitButton.setBackgroundColor(getResources().getColor(
						AppResource.Color.color_theme));
				submitButton.setClickable(true);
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
		setContentView(AppResource.Layout.owner_update_phone_number);

		backButton = (Button) findViewById(AppResource.Id.LButton);

		phoneEdit = (EditText)findViewById(AppResource.Id.phone_number);
		imgCodeEdit = (EditText) findViewById(AppResource.Id.et_pic_code);
		getCodeView = (TextView) findViewById(AppResource.Id.get_code);
		codeEdit = (EditText) findViewById(AppResource.Id.code);

		submitButton = (Button) findViewById(AppResource.Id.complete);

		// Starts grey because no text has been typed yet, and the watcher only recolours after an
		// edit.
		submitButton.setBackgroundColor(getResources().getColor(
				AppResource.Color.gray4));
	}

	@Override
	protected void setListeners() {
		backButton.setOnClickListener(this);
		findViewById(AppResource.Id.get_code).setOnClickListener(this);
		findViewById(AppResource.Id.change_code).setOnClickListener(this);
		submitButton.setOnClickListener(this);

		// Must come after setOnClickListener, because that call makes the view clickable again.
		// Without this line, submit could be tapped with empty fields.
		submitButton.setClickable(false);

		phoneEdit.addTextChangedListener(inputWatcher);
		imgCodeEdit.addTextChangedListener(inputWatcher);
		codeEdit.addTextChangedListener(inputWatcher);
	}

	@Override
	protected void initData() {
		backButton.setText(getResources().getString(
				AppResource.Str.change_phone_number));
		backButton.setTextAppearance(this, AppResource.StyleRes.Txt_1_R_32_1);

		requestImageCode();

		// userInfo is read only after requestImageCode has been sent. The click handlers rely on
		// it being set, and they use its tel as the old number.
		userInfo = UserManager.getInstance().getUserInfo();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == AppResource.Id.LButton) {
			finish();
		} else if (viewId == AppResource.Id.get_code) {
			// Refuses an SMS request when no number is bound to the current user. The update
			// request later sends that bound number as oldTel.
			if (TextUtils.isEmpty(userInfo.tel)) {
				showToast(AppResource.Str.bind_phone_is_null);
				return;
			}
			if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				showToast(AppResource.Str.login_phonenumber_tip);
				return;
			}
			// Only the trimmed length is checked. For example, "1381234567" (10 digits) is
			// rejected, while any 11 characters pass.
			if (phoneEdit.getText().toString().trim().length() != 11) {
				showToast(AppResource.Str.phone_number_length_tip);
				return;
			}
			String code = imgCodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				showToast(AppResource.Str.please_input_img_code);
				return;
			}
			// Without a tag, no image-code response has arrived yet, so there is no randomToken to
			// send and the tap does nothing.
			if (imgCodeEdit == null || imgCodeEdit.getTag() == null) {
				return;
			}
			// Disables get_code so it cannot be tapped twice. The 3002 response re-enables it on
			// failure, and the countdown re-enables it when it ends.
			view.setEnabled(false);
			showLoading(this, false, AppResource.Str.loading);
			beginRequest();
			// The tag's value is the token that pairs the typed image code with the picture the
			// server issued.
			StringPair str = (StringPair) imgCodeEdit.getTag();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("tel", phoneEdit.getText().toString());
			params.put("imgCode", imgCodeEdit.getText().toString());
			params.put("randomToken", str.value);
			sendRequest(UserService.getInstance(), 3002, params);
		} else if (viewId == AppResource.Id.change_code
				|| viewId == AppResource.Id.img_verity_code) {
			requestImageCode();
		} else if (viewId == AppResource.Id.complete) {
			// Repeats the length check because the watcher only checks for non-empty fields.
			if (phoneEdit.getText().toString().trim().length() != 11) {
				showToast(AppResource.Str.phone_number_length_tip);
				return;
			}

			if (imgCodeEdit == null || imgCodeEdit.getTag() == null) {
				return;
			}
			showLoading(this, false, AppResource.Str.creating);
			beginRequest();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("oldTel", userInfo.tel);
			params.put("newTel", phoneEdit.getText().toString());
			params.put("smsCode", codeEdit.getText().toString());
			sendRequest(UserService.getInstance(), 3040, params);
		}
	}

	/**
	 * Sends request 3033 only when a network connection is reported; otherwise it shows a toast
	 * and leaves the old picture and tag in place.
	 */
	private void requestImageCode() {
		if (NetworkUtil.isConnected(this)) {
			sendRequest(UserService.getInstance(), 3033, null);
		} else {
			showToast(AppResource.Str.not_net_please_setting);
		}
	}

	@Override
	protected void onTaskResult(Request req, Response resp) {
		// Hides the loading view on every response, whichever request it belongs to.
		hideLoading();

		int requestCode = req.getRequestCode();
		if (requestCode == 3033) {
			// 获取图片验证码的请求
			if (resp.getCode() == 0) {
				Object object = resp.getData();
				// The data must be a StringPair. Its key holds the image as Base64 text and its
				// value holds the token.
				if (object != null && object instanceof StringPair) {
					StringPair str = (StringPair) object;
					ImageView iv = (ImageView) findViewById(AppResource.Id.img_verity_code);
					Bitmap bm = ImageUtils.decodeBase64(str.key);
					iv.setImageBitmap(bm);
					// Makes the picture itself tappable; onClick handles img_verity_code by asking
					// for a fresh image code.
					iv.setOnClickListener(this);
					if (imgCodeEdit != null) {
						// A new image code replaces the tag, so later SMS requests always send the
						// newest token.
						imgCodeEdit.setTag(str);
					}
				} else {
					showMessage(resp.getMessage());
				}
			} else {
				showMessage(resp.getMessage());
			}
		} else if (requestCode == 3040) {
			if (resp.getCode() == 0) {
				// 变更手机号码成功后，执行一次登出操作
				Logger.info("变更手机号码成功");
				// After a successful change, tel and token are blanked and saved, so the next
				// screen starts without a signed-in user.
				UserInfo temp = UserManager.getInstance().getUserInfo();
				temp.tel = "";
				temp.token = "";
				// 保存用户信息
				UserManager.getInstance().saveUserInfo(temp);
				// The new task flags clear every activity in the current task, and finish then
				// closes this screen as well.
				Intent intent = new Intent("cn.raltero.uhome.action.GOIN");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				showMessage(resp.getMessage());
				finish();
			} else {
				showMessage(resp.getMessage());
			}
		} else if (requestCode == 3002) {
			if (resp.getCode() == 0) {
				// Success starts the countdown at 60. The first tick is sent at once, with no
				// delay.
				countdown = 60;
				countdownHandler.sendEmptyMessage(0);
			} else {
				// On failure, get_code is enabled again straight away so the user can retry.
				getCodeView.setEnabled(true);
				showMessage(resp.getMessage());
			}
		}
	}

}
