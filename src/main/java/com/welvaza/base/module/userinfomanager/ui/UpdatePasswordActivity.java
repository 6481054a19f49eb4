/*
 * Changes the login password using old, new and confirm fields. One shared watcher enables the
 * confirm button, in the theme color, only while all three fields are non-empty. On click, the new
 * password's length is checked and the two new entries must match. Then request 3011 goes out with
 * the cached phone number and both passwords. On success the cached token is emptied and saved,
 * and the GOIN action starts in a new, cleared task.
 */
package com.welvaza.base.module.userinfomanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.user.UserManager;

import java.util.HashMap;

/**
 * 修改密码实现
 *
 */
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener{
    private EditText newPasswordEdit;
    private EditText oldPasswordEdit;
    private EditText newPasswordAgainEdit;
    private Button confirmButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResource.Layout.owner_update_password);
        initViews();
    }

    private void initViews(){
        Button left = (Button) findViewById(AppResource.Id.LButton);
        left.setOnClickListener(this);
        left.setText(AppResource.Str.owner_reset_password);
        confirmButton = (Button) findViewById(AppResource.Id.RButton);
        confirmButton.setText(getResources().getString(AppResource.Str.ok));
        confirmButton.setTextColor(getResources().getColor(AppResource.Color2.gray4));
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);
        // Starts disabled; only the watcher below makes it clickable again, and it does so once
        // every field has text.
        confirmButton.setClickable(false);
        oldPasswordEdit = (EditText) findViewById(AppResource.Id.oldPassword);
        newPasswordEdit = (EditText) findViewById(AppResource.Id.newPasswordEt);
        newPasswordAgainEdit = (EditText) findViewById(AppResource.Id.newPasswordAgain);
        oldPasswordEdit.addTextChangedListener(passwordWatcher);
        newPasswordEdit.addTextChangedListener(passwordWatcher);
        newPasswordAgainEdit.addTextChangedListener(passwordWatcher);
        showProgress(this,false,"更新密码中...");
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if(i== AppResource.Id.LButton){
            finish();
        } else if (i == AppResource.Id.RButton) {
            String oldPasword = oldPasswordEdit.getText().toString();
            String newPassword = newPasswordEdit.getText().toString();
            String newPasswordAgain = newPasswordAgainEdit.getText().toString();
            // The new password must be 6 to 12 characters. For example, 5 or 13 characters are
            // rejected before the match check.
            if(newPassword.length()<6 || newPasswordEdit.getText().length()>12){
                showToast(AppResource.Str.login_password_6_tip);
                return;
            }
            if(!newPassword.equals(newPasswordAgain)){
                //密码不一致情况
                showToast(AppResource.Str.password_diff_error);
                return;
            }
            // beginRequest pairs with endRequest in onResponse, which runs whatever the result.
            beginRequest();
            HashMap<String, String> parameter = new HashMap<String, String>();
            // The phone number comes from the cached user info, not from a field on this screen.
            parameter.put("tel", UserManager.getInstance().getUserInfo().tel);
            parameter.put("newPwd", newPassword);
            parameter.put("oldPwd", oldPasword);
            sendRequest(UserService.getInstance(),
                    3011, parameter);

        }
    }
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The same watcher is on all three fields and reads all of them, so an edit in any one
            // re-evaluates the button. Emptying any field disables it again.
            String oldpass = oldPasswordEdit.getText().toString();
            String newpass = newPasswordEdit.getText().toString();
            String newpassagain = newPasswordAgainEdit.getText().toString();
            if(!TextUtils.isEmpty(oldpass) && !TextUtils.isEmpty(newpass) && !TextUtils.isEmpty(newpassagain)){
                confirmButton.setTextColor(getResources().getColor(AppResource.Color2.color_theme));
                confirmButton.setClickable(true);
            }else{

                confirmButton.setTextColor(getResources().getColor(AppResource.Color2.gray4));
                confirmButton.setClickable(false);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onResponse(Request req, Response rsp) {
        super.onResponse(req, rsp);

        endRequest();
        // The server message is shown for both success and failure. On failure the screen stays
        // open with the fields as typed.
        showToast(rsp.getMessage());
          if(rsp.getCode() == 0){
              switch (req.getRequestCode()) {
                    case 3011:
                        UserInfo userInfo = UserManager.getInstance().getUserInfo();
                        // The token is emptied and saved before the navigation below.
                        userInfo.token="";
                        UserManager.getInstance().saveUserInfo(userInfo);
                        Intent intent = new Intent("cn.raltero.uhome.action.GOIN");
                        // NEW_TASK with CLEAR_TASK removes every activity already in the task, so
                        // back cannot return to this screen or the ones beneath it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        break;
                  default:
                      break;

              }
          }
    }
}
