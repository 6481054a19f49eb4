/*
 * Resets a forgotten password with an SMS or voice code, gated by a picture captcha issued by the
 * server. At startup requestPicCode fetches the captcha (action 3033). Its StringPair result is
 * stored as picCodeEt's tag, and that pair's value goes out as randomToken with every later
 * request, so the send and confirm clicks return early until the tag is set. Sending a text code
 * (3003) or voice code (3031) disables buttons and starts a 60-second countdown on
 * countdownHandler. Failures in onRequestResult or onRequestFailed stop the countdown and
 * re-enable the buttons. Confirm (3010) posts phone, SMS code, password and token, and on success
 * restarts the app in a fresh task.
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
import android.util.TypedValue;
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
import java.util.Map;

/**
 * 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    EditText phoneEt;

    EditText codeEt;

    EditText newPasswordEt;

    TextView getCodeTv;

    TextView getVoiceCodeTv;

    private EditText picCodeEt;

    private ImageView picCodeIv;

    /**
     * Seconds left on the code-button countdown. It is reset to 60 before each send request and
     * decremented once per countdownHandler tick.
     */
    int countdownSeconds = 60;

    /**
     * Each empty message with what 0 is one tick. Above zero, it shows the value with an "S"
     * suffix, posts the next tick one second later and decrements. At zero it restores both code
     * buttons and the label. From 60 it shows 60S down to 1S and restores the label on the 61st
     * tick, about 60 seconds after the first. removeMessages(0) stops the loop.
     */
    Handler countdownHandler = new Handler() {

        public void handleMessage(Message msg) {

            if (countdownSeconds == 0) {

                getCodeTv.setEnabled(true);

                getVoiceCodeTv.setEnabled(true);

                getCodeTv.setText(AppResource.Str.get_confirmation_code);

            } else {

                getCodeTv.setText(countdownSeconds + "S");

                // The next tick is posted before the decrement, so the value shown on the
                // following tick is one lower than now.
                countdownHandler.sendEmptyMessageDelayed(0, 1000);

                countdownSeconds--;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(AppResource.Layout.owner_forget_password);

        phoneEt = (EditText) findViewById(AppResource.Id.phoneNumber);

        codeEt = (EditText) findViewById(AppResource.Id.code);

        newPasswordEt = (EditText) findViewById(AppResource.Id.newPassword);

        getCodeTv = (TextView) findViewById(AppResource.Id.getCode);

        getVoiceCodeTv = (TextView) findViewById(AppResource.Id.getVoiceCode);

        picCodeEt = (EditText) findViewById(AppResource.Id.pic_verify_code_et);

        // All four inputs share one watcher, so the confirm button's colour and clickability are
        // recomputed after an edit to any of them.
        phoneEt.addTextChangedListener(textWatcher);

        codeEt.addTextChangedListener(textWatcher);

        newPasswordEt.addTextChangedListener(textWatcher);

        picCodeEt.addTextChangedListener(textWatcher);

        Button backBtn = (Button) findViewById(AppResource.Id.LButton);

        confirmBtn = (Button) findViewById(AppResource.Id.RButton);

        backBtn.setText(AppResource.Str.forget_password);

        confirmBtn.setText(AppResource.Str.ok_btn);

        confirmBtn.setTextColor(getResources().getColor(AppResource.Color2.gray4));

        confirmBtn.setClickable(false);

        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppResource.Dimen.x26));

        getCodeTv.setOnClickListener(this);

        getVoiceCodeTv.setOnClickListener(this);

        backBtn.setOnClickListener(this);

        confirmBtn.setOnClickListener(this);

        findViewById(AppResource.Id.refresh_pic_code).setOnClickListener(this);

        confirmBtn.setVisibility(View.VISIBLE);

        // The loading dialog is set up once here and reused by every show and dismiss for the
        // requests below.
        initLoadingDialog(ForgetPasswordActivity.this, true, AppResource.Str.creating);

        // Fetched immediately because both send-code actions and confirm need the token that the
        // captcha response stores.
        requestPicCode();

        if (getIntent() != null) {

            String num = getIntent().getStringExtra("extra_data1");

            phoneEt.setText(num);

            // Puts the cursor after the prefilled number rather than at the start.
            phoneEt.setSelection(num.length());
        }
    }

    private Button confirmBtn;

    /**
     * Recomputed on every keystroke. Phone, SMS code and picture code are trimmed before the
     * emptiness check, but the password is not, so a password of only spaces still counts as
     * filled in.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String phoneStr = phoneEt.getText().toString().trim();

            String codeStr = codeEt.getText().toString().trim();

            String passwordStr = newPasswordEt.getText().toString();

            String picCodeStr = picCodeEt.getText().toString().trim();

            // All four must be non-empty for the theme colour and clickable state. If any one is
            // empty, the button goes back to gray and unclickable.
            if (!TextUtils.isEmpty(phoneStr) && !TextUtils.isEmpty(codeStr) && !TextUtils.isEmpty(passwordStr) && !TextUtils.isEmpty(picCodeStr)) {

                confirmBtn.setTextColor(getResources().getColor(AppResource.Color2.color_theme));

                confirmBtn.setClickable(true);
            } else {

                confirmBtn.setTextColor(getResources().getColor(AppResource.Color2.gray4));

                confirmBtn.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == AppResource.Id.LButton) {

            finish();

        } else if (id == AppResource.Id.RButton) {

            String phone = phoneEt.getText().toString().trim();

            String checkCode = codeEt.getText().toString().trim();

            String newPsd = newPasswordEt.getText().toString();

            // Only the length is checked, and it must be exactly 11 after trimming. Any 11
            // characters pass.
            if (phoneEt.getText().toString().trim().length() != 11) {

                showToast(AppResource.Str.phone_number_length_tip);

                return;
            }

            // With no captcha pair there is no randomToken to send, so the click returns with no
            // toast.
            if (picCodeEt == null || picCodeEt.getTag() == null) {

                return;
            }

            // Length counts the untrimmed password and must be 6 to 12 inclusive. For example, 5
            // or 13 characters shows the tip and sends nothing.
            if (newPsd.length() < 6 || newPsd.length() > 12) {

                showToast(AppResource.Str.login_password_6_tip);

                return;
            }

            showLoadingDialog();

            StringPair pair = (StringPair) picCodeEt.getTag();

            Map<String, String> params = new HashMap<String, String>();

            params.put("tel", phone);

            params.put("smsCode", checkCode);

            params.put("password", newPsd);

            params.put("randomToken", pair.value);

            // Action id 3010 is what onRequestResult matches to handle the reset outcome.
            processNetAction(UserService.getInstance(), 3010, params);

        } else if (id == AppResource.Id.getCode) {

            //获取验证码

            if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {

                showToast(AppResource.Str.login_phonenumber_tip);

                return;
            }

            if (phoneEt.getText().toString().trim().length() != 11) {

                showToast(AppResource.Str.phone_number_length_tip);

                return;
            }

            // Unlike confirm, sending a code first requires the picture code the user typed, as
            // well as the captcha token.
            if (TextUtils.isEmpty(picCodeEt.getText().toString().trim())) {

                showToast(AppResource.Str.please_input_img_code);

                return;
            }

            if (picCodeEt == null || picCodeEt.getTag() == null) {

                return;
            }

            // The button stays disabled until the countdown reaches zero or a failure handler
            // re-enables it.
            v.setEnabled(false);//屏蔽2次点击

            showLoadingDialog();

            setLoadingCancelable(false);

            countdownSeconds = 60;

            // The first tick runs at once, so "60S" appears immediately rather than after a
            // second.
            countdownHandler.sendEmptyMessage(0);

            StringPair pair = (StringPair) picCodeEt.getTag();

            Map<String, String> params = new HashMap<String, String>();

            // Phone and picture code are sent untrimmed here, although the checks above used
            // trimmed text.
            params.put("tel", phoneEt.getText().toString());

            params.put("imgCode", picCodeEt.getText().toString());

            params.put("randomToken", pair.value);

            processNetAction(UserService.getInstance(), 3003, params);

        } else if (id == AppResource.Id.getVoiceCode) {
            //获取语音验证码

            if (TextUtils.isEmpty(phoneEt.getText().toString())) {

                showToast(AppResource.Str.login_phonenumber_tip);

                return;
            }

            if (phoneEt.getText().toString().trim().length() != 11) {

                showToast(AppResource.Str.phone_number_length_tip);

                return;
            }

            if (TextUtils.isEmpty(picCodeEt.getText().toString())) {

                showToast(AppResource.Str.please_input_img_code);

                return;
            }

            if (picCodeEt == null || picCodeEt.getTag() == null) {

                return;
            }

            // Clears any pending tick first, so starting this countdown does not leave a second
            // tick chain running alongside it.
            countdownHandler.removeMessages(0);

            v.setEnabled(false);//屏蔽2次点击

            // The voice path disables both code buttons, so neither kind of code can be requested
            // while its countdown runs.
            getCodeTv.setEnabled(false);

            showLoadingDialog();

            setLoadingCancelable(false);

            countdownSeconds = 60;

            countdownHandler.sendEmptyMessage(0);

            StringPair pair = (StringPair) picCodeEt.getTag();

            Map<String, String> params = new HashMap<String, String>();

            params.put("tel", phoneEt.getText().toString());

            params.put("imgCode", picCodeEt.getText().toString());

            params.put("randomToken", pair.value);

            // Marks this voice-code request as being for the forgotten-password flow.
            params.put("operType", "forgetPwd");

            processNetAction(UserService.getInstance(), 3031, params);

        } else if (id == AppResource.Id.refresh_pic_code) {

            requestPicCode();

        } else if (id == AppResource.Id.vfi_code_iv) {

            // The captcha image itself becomes clickable only after the first captcha arrives,
            // because its listener is attached in the 3033 handler.
            requestPicCode();
        }
    }

    @Override
    protected void onRequestResult(Request request, Response response) {

        super.onRequestResult(request, response);

        // Runs for every action before branching, so each response closes the dialog opened for
        // its request.
        dismissLoadingDialog();

        int function = request.getActionId();

        // A successful text-code request needs nothing here, since the countdown keeps running. A
        // non-zero result stops it and restores the button.
        if (function == 3003) {

            //获取验证码
            if (response.getResultCode() != 0) {

                countdownHandler.removeMessages(0);

                getCodeTv.setText(AppResource.Str.get_confirmation_code);

                getCodeTv.setEnabled(true);

                showToast(response.getResultDesc());
            }

        } else if (function == 3010) {

            // The server's description is shown whether or not the reset succeeded.
            showToast(response.getResultDesc());

            if (response.getResultCode() == 0) {

                UserInfo info = UserManager.getInstance().getUserInfo();

                info.tel = phoneEt.getText().toString().trim();

                // The stored profile keeps the phone used for the reset and has its saved password
                // cleared.
                info.password = "";

                UserManager.getInstance().updateUserInfo(info);

                setResult(18261);

                Intent intent = new Intent("cn.raltero.uhome.action.GOIN");

                // NEW_TASK together with CLEAR_TASK drops the existing activity stack, so the GOIN
                // activity starts as the only one in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(intent);

                finish();
            }

        } else if (function == 3031) {

            //获取语音验证码

            if (response.getResultCode() == 0) {

                showToast(response.getResultDesc());

            } else {

                // Both code buttons are re-enabled here because the voice path disabled both.
                countdownHandler.removeMessages(0);

                getCodeTv.setEnabled(true);

                getCodeTv.setText(AppResource.Str.get_confirmation_code);

                getVoiceCodeTv.setEnabled(true);

                showToast(response.getResultDesc());
            }

        } else if (function == 3033) {

            Object obj = response.getResultData();

            // The captcha is accepted only when the result code is 0 and the data is a StringPair.
            // Its key is decoded from Base64 into the image, and the whole pair is kept on
            // picCodeEt so its value can later be sent as randomToken.
            if (obj != null && obj instanceof StringPair && response.getResultCode() == 0) {

                StringPair pair = (StringPair) obj;

                picCodeIv = (ImageView) findViewById(AppResource.Id.vfi_code_iv);

                Bitmap bitmap = ImageUtils.decodeBase64(pair.key);

                picCodeIv.setImageBitmap(bitmap);

                picCodeIv.setOnClickListener(this);

                if (picCodeEt != null) {

                    picCodeEt.setTag(pair);
                }

            } else {

                showToast(response.getResultDesc());
            }
        }
    }

    @Override
    protected void onRequestFailed(Request request, Response response) {

        // Transport failures reach this handler instead of onRequestResult. Only the two send-code
        // actions have to undo their disabled buttons and countdown.
        super.onRequestFailed(request, response);

        int function = request.getActionId();

        if (function == 3003) {

            //获取验证码失败

            if (getCodeTv != null) {

                countdownHandler.removeMessages(0);

                getCodeTv.setText(AppResource.Str.get_confirmation_code);

                getCodeTv.setEnabled(true);

                getVoiceCodeTv.setEnabled(true);
            }

        } else if (function == 3031) {

            //获取语音验证码失败

            if (getVoiceCodeTv != null) {

                countdownHandler.removeMessages(0);

                getCodeTv.setText(AppResource.Str.get_confirmation_code);

                getVoiceCodeTv.setEnabled(true);

                getCodeTv.setEnabled(true);
            }
        }
    }

    // 获取图形验证码
    private void requestPicCode() {

        // Offline, no request is made and only a toast is shown. The token stays unset, so sends
        // and confirm keep returning early until a later refresh succeeds.
        boolean connectivity = NetworkUtil.isNetworkConnected(ForgetPasswordActivity.this);

        if (connectivity) {

            processNetAction(UserService.getInstance(), 3033, null);

        } else {
            showToast(AppResource.Str.not_net_please_setting);
        }
    }

}
