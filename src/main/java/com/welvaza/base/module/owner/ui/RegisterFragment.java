/*
 * Registration screen: the user enters a phone number, an image captcha code, an SMS or voice code
 * and a password, and next checks the SMS code with request 3004 before handing all the values to
 * the community list screen. A captcha is fetched with request 3033 on creation and on refresh;
 * the result is stored as the captcha field's tag, and its token goes out with each code request.
 * Asking for an SMS (3002) or voice (3031) code starts a 60-second countdown on the register
 * handler, and failures cancel it. formWatcher keeps next gray until all four fields hold text.
 */
package com.welvaza.base.module.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.NetworkUtils;

import com.welvaza.base.AppResource.Drawable2;
import com.welvaza.base.AppResource.Id;
import com.welvaza.base.AppResource.Layout;
import com.welvaza.base.AppResource.Str;
import cn.weldabex.lib.ui.BaseFragment;
import com.welvaza.base.helper.ImageUtils;
import com.welvaza.base.module.owner.model.StringPair;
import com.welvaza.base.module.owner.request.UserService;

import java.util.HashMap;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    EditText phoneField, passwordField, codeField;

    TextView getCodeButton, getVoiceCodeButton, nextButton;

    /** 图形验证码编辑框 */
    private EditText picVerifyCodeField;
    /**
     * Bound to the LButton id; its label is set to the go_regi text, and a click slides back to
     * the login page.
     */
    private Button loginButton;

    ImageView clearPhoneButton, clearPasswordButton;

    private int index = -1;// 索引

    /**
     * Seconds left on the code countdown; set to 60 before each code request and decremented by
     * the handler once a second.
     */
    private int currentIndex = 60;// 当前验证码倒数时间

    /**
     * Each message 0 shows currentIndex, for example "60S", and reposts itself a second later.
     * Starting at 60, the text reaches "0S" after 60 seconds, and the next tick, at -1, re-enables
     * both code buttons and restores the label. removeMessages(0) is how the failure paths stop
     * it.
     */
    Handler register = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (currentIndex >= 0) {// 验证码未倒数到0时
                    getCodeButton.setText(currentIndex + "S");
                    register.sendEmptyMessageDelayed(0, 1000);
                    currentIndex--;
                } else {
                    getCodeButton.setEnabled(true);
                    getVoiceCodeButton.setEnabled(true);
                    getCodeButton.setText(Str.get_confirmation_code);
                }
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before onCreateView builds the views; the 3033 branch of onRequestResult looks
        // up the image view and the captcha field when the answer arrives.
        loadCaptcha();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(Layout.owner_register, container, false);
        initViews();
        return rootView;
    }

    /**
     * 初始化页面控件
     * 
     */
    private void initViews(){
        phoneField = (EditText)rootView.findViewById(Id.phoneNumber);
        passwordField = (EditText)rootView.findViewById(Id.password);
        codeField = (EditText)rootView.findViewById(Id.code);
        getCodeButton = (TextView)rootView.findViewById(Id.getCode);
        getVoiceCodeButton = (TextView)rootView.findViewById(Id.getVoiceCode);
        nextButton = (TextView)rootView.findViewById(Id.next);
        clearPhoneButton = (ImageView)rootView.findViewById(Id.clear);
        clearPasswordButton = (ImageView)rootView.findViewById(Id.psw_clear);

        picVerifyCodeField = (EditText)findView(Id.pic_verify_code_et);
        loginButton = (Button)findView(Id.LButton);

        // Next starts disabled; formWatcher enables it once all four fields are filled.
        nextButton.setBackgroundResource(Drawable2.btn_bottom_gray);
        nextButton.setClickable(false);

        loginButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        getVoiceCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        // The captcha image view gets its click listener only after a captcha has loaded, in the
        // 3033 branch.
        findView(Id.refresh_pic_code).setOnClickListener(this);

        findView(Id.go_login).setOnClickListener(this);

        phoneField.requestFocus();
        phoneField.addTextChangedListener(phoneWatcher);
        passwordField.addTextChangedListener(passwordWatcher);

        phoneField.addTextChangedListener(formWatcher);
        picVerifyCodeField.addTextChangedListener(formWatcher);
        codeField.addTextChangedListener(formWatcher);
        passwordField.addTextChangedListener(formWatcher);

        loginButton.setText(getResources().getString(Str.go_regi));
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Id.getCode) {// 获取验证码
            // Checks stop at the first failure: empty phone, phone not 11 characters after
            // trimming, then empty image code. If no captcha has loaded yet, the tag is null and
            // the click is ignored without a message.
            if (TextUtils.isEmpty(phoneField.getText().toString().trim())) {
                showToast(Str.login_phonenumber_tip);
                return;
            } else if (phoneField.getText().toString().trim().length() != 11) {
                showToast(Str.phone_number_length_tip);
                return;
            } else if (TextUtils.isEmpty(picVerifyCodeField.getText().toString().trim())) {
                showToast(Str.please_input_img_code);
                return;
            }
            if (picVerifyCodeField == null || picVerifyCodeField.getTag() == null) {
                return;
            }
            // Only the SMS button is disabled here; the end of the countdown or a failure turns it
            // back on.
            v.setEnabled(false);
            showLoadingDialog(getActivity(), false, Str.sended_code);
            showLoading();
            // Reset so a new countdown does not continue from the value a cancelled one left
            // behind.
            currentIndex = 60;
            register.sendEmptyMessage(0);
            // The tag holds the captcha pair from the 3033 result; its value is sent as
            // randomToken along with the typed image code.
            StringPair captcha = (StringPair)picVerifyCodeField.getTag();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("tel", phoneField.getText().toString());//手机号码
            params.put("imgCode", picVerifyCodeField.getText().toString());//图片验证码
            params.put("randomToken", captcha.value);//验证码索引
            sendRequest(UserService.getInstance(), 3002, params);

        } else if(id==Id.next){// 下一步
            // Unlike the code buttons, this branch has no emptiness check for the phone, so an
            // empty phone gets the length tip.
            if (phoneField.getText().toString().trim().length() != 11) {
                showToast(Str.phone_number_length_tip);
                return;
            } else if (TextUtils.isEmpty(picVerifyCodeField.getText().toString().trim())) {
                showToast(Str.please_input_img_code);
                return;
            }
            if (picVerifyCodeField == null || picVerifyCodeField.getTag() == null) {
                return;
            }
            if (TextUtils.isEmpty(codeField.getText().toString().trim())) {
                showToast(Str.confirmation_code_tips);
                return;
            }

            String psw = passwordField.getText().toString();
            // The password must be 6 to 12 characters inclusive, counted untrimmed: 5 characters
            // shows the tip, and 12 is accepted. The password is not sent with 3004; it goes to
            // the next screen only after the code is verified.
            if (6 <= psw.length() && psw.length() <= 12) {
                showLoadingDialog(getActivity(), false, Str.loading);
                showLoading();
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("tel", phoneField.getText().toString());//手机号
                params.put("smsCode", codeField.getText().toString());//验证码
                sendRequest(UserService.getInstance(), 3004, params);
            } else {
                showToast(Str.login_password_6_tip);
            }
        }else if(id==Id.clear){// 清除手机号
            phoneField.setText("");
        }else if(id==Id.psw_clear){//清除密码
            passwordField.setText("");
        }else if(id==Id.getVoiceCode){// 获取语音验证码
            // These emptiness checks use untrimmed text, so a phone of only spaces gets past this
            // check and then fails the length check, and an image code of spaces passes.
            if (TextUtils.isEmpty(phoneField.getText().toString())) {
                showToast(Str.login_phonenumber_tip);
                return;
            } else if (phoneField.getText().toString().trim().length() != 11) {
                showToast(Str.phone_number_length_tip);
                return;
            } else if (TextUtils.isEmpty(picVerifyCodeField.getText().toString())) {
                showToast(Str.please_input_img_code);
                return;
            }
            if (picVerifyCodeField == null || picVerifyCodeField.getTag() == null) {
                return;
            }
            // Removes any countdown already queued before starting a new one; otherwise two
            // message chains would tick together and the count would drop twice a second.
            register.removeMessages(0);
            v.setEnabled(false);
            getCodeButton.setEnabled(false);
            showLoadingDialog(getActivity(), false, Str.creating);
            showLoading();
            currentIndex = 60;
            register.sendEmptyMessage(0);
            StringPair captcha = (StringPair)picVerifyCodeField.getTag();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("tel", phoneField.getText().toString());// 手机号
            params.put("imgCode", picVerifyCodeField.getText().toString());//图片验证码
            params.put("randomToken", captcha.value);//验证码索引
            params.put("operType", "register");// 注册流程
            sendRequest(UserService.getInstance(), 3031, params);

        }else if(id==Id.refresh_pic_code||id==Id.vfi_code_iv){// 图片验证码
            loadCaptcha();
        }else if(id==Id.go_login){
            ((GoinActivity)activity).showPage(GoinActivity.PageType.LOGIN);
        }else if(id==Id.LButton){
            ((GoinActivity)activity).showPageWithAnimation(GoinActivity.PageType.LOGIN,
                    android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Override
    protected void onRequestResult(Request request, Response response) {
        super.onRequestResult(request, response);
        // Every result hides the loading indicator before it is handled by request code.
        hideLoading();
        int code = request.getCode();
        if (code == 3002) {//获取短信验证码
            // A successful SMS request needs no action and leaves the countdown running; a failure
            // stops it and re-enables the SMS button.
            if (response.getResultCode() != 0) {// 请求失败
                register.removeMessages(0);
                getCodeButton.setText(Str.get_confirmation_code);
                getCodeButton.setEnabled(true);
                showToast(response.getMessage());
            }
        } else if (code == 3004) {//验证短信验证码
            if (response.getResultCode() == 0) {// 请求成功
                // setPackage limits the implicit intent to this app's own package. The extras
                // carry the phone, SMS code, password and captcha token to the next screen.
                Intent intent = new Intent("cn.raltero.uhome.action.COMMUNITY_LIST");
                intent.setPackage(getActivity().getPackageName());
                StringPair captcha = (StringPair)picVerifyCodeField.getTag();
                intent.putExtra("extra_from", 1000);
                intent.putExtra("extra_data1", phoneField.getText().toString());
                intent.putExtra("extra_data2", codeField.getText().toString());
                intent.putExtra("extra_data3", passwordField.getText().toString());
                intent.putExtra("extra_data4", captcha.value);
                startActivity(intent);
            } else {
                showToast(response.getMessage());
            }
        } else if (code == 3031) {//获取语音短信验证码
            // For voice codes the server message is shown on success too; a failure stops the
            // countdown and re-enables both buttons.
            if (response.getResultCode() == 0) {// 请求成功
                showToast(response.getMessage());
            } else {
                register.removeMessages(0);
                getCodeButton.setEnabled(true);
                getCodeButton.setText(Str.get_confirmation_code);
                getVoiceCodeButton.setEnabled(true);
                showToast(response.getMessage());
            }
        } else if (code == 3033) {//获取图片验证码
            Object obj = response.getData();
            // The pair's key is decoded from Base64 into the image, and the whole pair becomes the
            // field's tag, which the code buttons and the 3004 branch read for its value.
            if (obj != null && obj instanceof StringPair && response.getResultCode() == 0) {
                StringPair dimension = (StringPair)obj;
                ImageView vfi_code_iv = ((ImageView)findView(Id.vfi_code_iv));
                vfi_code_iv.setOnClickListener(this);
                vfi_code_iv.setImageBitmap(ImageUtils.decodeBase64(dimension.key));
                if (picVerifyCodeField != null) {
                    picVerifyCodeField.setTag(dimension);
                }
            } else {
                showToast(response.getMessage());
            }
        }
    }

    @Override
    protected void onRequestFailed(Request request, Response response) {
        // When a 3002 or 3031 request fails, the countdown stops and both buttons are reset; the
        // null checks skip this if the views were never assigned.
        hideLoading();
        super.onRequestFailed(request, response);
        int code = request.getCode();
        if (code == 3002) {
            if (getCodeButton != null) {
                register.removeMessages(0);
                getCodeButton.setText(Str.get_confirmation_code);
                getCodeButton.setEnabled(true);
                getVoiceCodeButton.setEnabled(true);
            }
        } else if (code == 3031) {// 获取语音验证码失败
            if (getVoiceCodeButton != null) {
                register.removeMessages(0);
                getCodeButton.setText(Str.get_confirmation_code);
                getVoiceCodeButton.setEnabled(true);
                getCodeButton.setEnabled(true);
            }
        }
    }

    /**
     * 加载图形验证码
     * 
     */
    private void loadCaptcha(){
        // Without a network no request is sent and only a toast appears, so any captcha tag
        // already stored stays in place.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            sendRequest(UserService.getInstance(), 3033, null);
        } else {
            showToast(Str.not_net_please_setting);
        }
    }

    // 手机号清除框
    TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the phone clear button only while the field has text.
            if (!TextUtils.isEmpty(s.toString())) {
                clearPhoneButton.setVisibility(View.VISIBLE);
            } else {
                clearPhoneButton.setVisibility(View.GONE);
            }
        }
    };

    // 密码清除框
    TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the password clear button only while the field has text.
            if (!TextUtils.isEmpty(s.toString())) {
                clearPasswordButton.setVisibility(View.VISIBLE);
            } else {
                clearPasswordButton.setVisibility(View.GONE);
            }
        }
    };

    private TextWatcher formWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Attached to all four fields, so any edit rechecks every field; onTextChanged runs
            // after the text changes, so the values are current. The phone and both codes are
            // trimmed, the password is not.
            String phone = phoneField.getText().toString().trim();
            String picCode = picVerifyCodeField.getText().toString().trim();
            String code = codeField.getText().toString().trim();
            String psw = passwordField.getText().toString();
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(picCode) || TextUtils.isEmpty(code)
                    || TextUtils.isEmpty(psw)) {
                nextButton.setBackgroundResource(Drawable2.btn_bottom_gray);
                nextButton.setClickable(false);
            } else {
                nextButton.setBackgroundResource(Drawable2.btn_bottom);
                nextButton.setClickable(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
