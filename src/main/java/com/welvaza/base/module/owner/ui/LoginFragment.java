/*
 * Phone-and-password login screen: initViews binds the fields and watchers, fillSavedAccount
 * prefills them from the stored UserInfo, and a click on next validates the input and sends
 * request 3001. onRequestResult chains the flow: a successful 3001 sends request 3035, and a 3035
 * result holding a UserInfo sets the login-success flag and opens the main screen. The next button
 * stays gray and unclickable until both fields hold text. Coming back from the forgot-password
 * screen with result 18261 clears the password, both stored and shown.
 */
package com.welvaza.base.module.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.module.userinfomanager.ui.ForgetPasswordActivity;
import com.welvaza.base.user.UhomePreferences;
import com.welvaza.base.user.UserManager;

import java.util.HashMap;

/**
 * 登录页面Fragment
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read on every submit and by submitStateWatcher; fillSavedAccount prefills both.
     */
    EditText phoneField, passwordField;

    TextView forgotPwdView, nextButton;

    /**
     * Visible only while the phone field has text, through clearButtonWatcher; clicking it empties
     * the phone field.
     */
    ImageView clearPhoneButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(Layout.owner_login, container, false);
        // initViews must run first: it assigns the fields that fillSavedAccount writes to and
        // attaches the watchers, so prefilled text also shows the clear button and enables next.
        initViews();
        fillSavedAccount();
        return rootView;
    }

    /**
     * 填充上次登录的账户
     * 
     */
    private void fillSavedAccount(){
        // Each value is copied only when it is non-empty, so a stored account with a blank
        // password leaves the password field as the layout defines it.
        UserInfo account = UserManager.getInstance().getUserInfo();
        if (account != null) {
            if (!TextUtils.isEmpty(account.tel)) {
                phoneField.setText(account.tel);
            }
            if (!TextUtils.isEmpty(account.password)) {
                passwordField.setText(account.password);
            }
        }
    }

    private void initViews(){
        phoneField = (EditText)rootView.findViewById(Id.phoneNumber);
        passwordField = (EditText)rootView.findViewById(Id.password);
        forgotPwdView = (TextView)rootView.findViewById(Id.forgotPwd);
        nextButton = (TextView)rootView.findViewById(Id.next);
        clearPhoneButton = (ImageView)rootView.findViewById(Id.clear);
        forgotPwdView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);

        findView(Id.go_register).setOnClickListener(this);

        phoneField.addTextChangedListener(clearButtonWatcher);
        phoneField.requestFocus();
        phoneField.addTextChangedListener(submitStateWatcher);
        passwordField.addTextChangedListener(submitStateWatcher);

        // Next starts disabled; within this class only submitStateWatcher turns it on, on a later
        // text change.
        nextButton.setBackgroundResource(Drawable2.btn_bottom_gray);
        nextButton.setClickable(false);

        showLoadingDialog(getActivity(), false, Str.loading);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Id.forgotPwd) {// 忘记密码
            Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
            // The typed phone is passed to the next screen, and request code 18260 is the value
            // onActivityResult matches on return.
            intent.putExtra("extra_data1", phoneField.getText().toString());
            startActivityForResult(intent, 18260);
        } else if(id==Id.next){
            // Checks run in order: phone non-empty after trimming, phone exactly 11 characters
            // after trimming, then password non-empty. The first failure shows its toast and
            // nothing is sent; for example a 10-digit phone gets the length tip even when a
            // password is entered.
            if (!TextUtils.isEmpty(phoneField.getText().toString().trim())) {
                if (phoneField.getText().toString().trim().length() == 11) {
                    if (!TextUtils.isEmpty(passwordField.getText().toString())) {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("tel", phoneField.getText().toString());//手机号
                        params.put("password", passwordField.getText().toString());//密码
                        showLoading();
                        // The reply arrives through onRequestResult under code 3001.
                        sendRequest(UserService.getInstance(), 3001, params);//执行登录请求
                    } else {
                        showToast(Str.login_password_tip);
                    }
                } else {
                    showToast(Str.phone_number_length_tip);
                }
            } else {
                showToast(Str.login_phonenumber_tip);
            }
        }else if(id==Id.clear){
            phoneField.setText("");
        }else if(id==Id.go_register){
            ((GoinActivity)activity).showPage(GoinActivity.PageType.REGISTER);
        }
    }

    /**
     * 
     * 处理接口请求结果
     * 
     */
    @Override
    protected void onRequestResult(Request request, Response response) {
        super.onRequestResult(request, response);
        int code = request.getCode();
        // The loading indicator is hidden on every result, including between 3001 and 3035,
        // because the follow-up request does not call showLoading again.
        hideLoading();
        if (code == 3001) {// 登陆
            if (response.getResultCode() == 0) {// 请求成功
                // The follow-up fetch is sent only while a network is available; otherwise the
                // server message, or the fixed fallback text when it is empty, is shown and login
                // stops there.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {// 网络是否可用
                    sendRequest(UserService.getInstance(), 3035, null); // 登录成功,获取基本信息
                } else {
                    showToast(TextUtils.isEmpty(response.getMessage()) ? "登录失败" : response.getMessage());
                }
            } else {
                showToast(TextUtils.isEmpty(response.getMessage()) ? "登录失败" : response.getMessage());
            }
   
        } else if (code == 3035) {// 获取基本信息
            if (response.getResultCode() == 0) {// 请求成功
                // A successful result with no UserInfo is still treated as a failure; only a
                // non-null one sets the login flag and leaves this screen.
                UserInfo user = (UserInfo)response.getData();
                if (user != null) {
                    UhomePreferences.getInstance().setLoginSuccess(true);
                    goToMain();
                } else {
                    showToast(TextUtils.isEmpty(response.getMessage()) ? "登录失败" : response.getMessage());
                }
            } else {
                showToast(TextUtils.isEmpty(response.getMessage()) ? "登录失败" : response.getMessage());
            }
           
        }
    }

    /**
     * 登录成功，跳转到主页面
     * 
     */
    private void goToMain(){
        // Calling startActivity on a fragment that is not attached throws, so a result that
        // arrives after the fragment is detached does nothing.
        if (isAdded()) {
            // Opens the main screen through an implicit action, then finishes the host activity so
            // Back does not return to login.
            Intent intent = new Intent("cn.raltero.uhome.action.MAIN");
            startActivity(intent);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    // 手机号清空框
    TextWatcher clearButtonWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each phone edit, so emptying the field, by hand or with the clear button,
            // hides the button again.
            if (!TextUtils.isEmpty(s.toString())) {
                clearPhoneButton.setVisibility(View.VISIBLE);
            } else {
                clearPhoneButton.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the forgot-password screen started with 18260 and returning 18261 triggers this:
        // the stored password is blanked and saved back, so the next prefill leaves the password
        // empty.
        if (requestCode == 18260 && resultCode == 18261) {
            UserInfo account = UserManager.getInstance().getUserInfo();
            account.password = "";

            passwordField.setText("");

            UserManager.getInstance().saveUserInfo(account);
        }
    }

    // 输入框状态检测
    private TextWatcher submitStateWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields share this watcher, so it reads both fields rather than s; onTextChanged
            // runs after the edit, so the values are current. The phone is trimmed but the
            // password is not, so a password made only of spaces enables next.
            String phone = phoneField.getText().toString().trim();
            if (TextUtils.isEmpty(passwordField.getText().toString())
                    || TextUtils.isEmpty(phone)) {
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
