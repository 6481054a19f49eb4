/*
 * Lets a signed-in owner change their password. onCreate binds the three password fields and loads
 * the stored owner record. onClick validates the input and sends request 3011 with the owner's
 * phone number and both passwords. onResponse closes the progress dialog, shows the server's
 * message and closes the screen only when the code is 0. A failed change leaves the screen open
 * with the typed values, so the user can try again.
 */
package cn.raltero.uhome.module.owner.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.PreferenceStore;
import cn.raltero.uhome.module.owner.api.OwnerApi;
import cn.raltero.uhome.module.owner.model.OwnerInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 业主设置密码
 */
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener{
    
    /** 重设密码按钮 */
    private Button resetButton;
    /** 原密码 */
    private EditText oldPasswordEt;
    /** 新密码 */
    private EditText newPasswordEt;
    /** 确认新密码 */
    private EditText newPasswordAgainEt;
    
    /**
     * Loaded once in onCreate. onClick reads its tel field without a null check, so a stored owner
     * record must exist before the reset button is pressed.
     */
    private OwnerInfo userInfo = null;
    
    /**
     * Created anew on each valid submit. onResponse dismisses whichever dialog this field held
     * last.
     */
    private CustomProgressDialog progressDialog;
    
    /**
     * (非 Javadoc) 
     * <p>Title: onClick</p> 
     * <p>Description: </p> 
     * @param v 
     * @see android.view.View.OnClickListener#onClick(android.view.View) 
     */
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
        case R.id.LButton:
            finish();
            break;
        case R.id.resetBtn:
            // The checks run in a fixed order and stop at the first failure with one toast: old
            // password, new password, length, confirmation, then match. Values are trimmed first,
            // so " abc12 " counts as five characters and fails the length check.
            String oldPasswordStr = oldPasswordEt.getText().toString().trim();
            if (StringUtil.isEmpty(oldPasswordStr)) {
                showToast(R.string.input_old_password);
                return ;
            }
            String newPasswordStr = newPasswordEt.getText().toString().trim();
            String newPasswordAgainStr = newPasswordAgainEt.getText().toString().trim();
            if (StringUtil.isEmpty(newPasswordStr)) {
                showToast(R.string.input_new_password);
                return ;
            } else if (newPasswordStr.length() < 6) {
                showToast(R.string.password_length_tips);
                return;
            }
            if (StringUtil.isEmpty(newPasswordAgainStr)) {
                showToast(R.string.input_new_password_again);
                return;
            } else if (!newPasswordStr.equals(newPasswordAgainStr)) {
                showToast(R.string.password_diff_error);
                return;
            }
            
            // Shown before the request is sent, so it stays on screen until onResponse dismisses
            // it.
            progressDialog = CustomProgressDialog.createDialog(this, true, "更新密码中...");
            progressDialog.show();
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("tel", userInfo.tel);
            dataMap.put("newPwd", newPasswordStr);
            dataMap.put("oldPwd", oldPasswordStr);
            this.sendRequest(OwnerApi.getInstance(), 3011, dataMap);
            break;
        }
    }

    
    /**
     * (非 Javadoc) 
     * <p>Title: onCreate</p> 
     * <p>Description: </p> 
     * @param savedInstanceState 
     * @see cn.weldabex.lib.ui.BaseActivity#onCreate(android.os.Bundle) 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.owner_update_password);

        /** 初始化界面元素 */
        Button backButton = (Button) findViewById(R.id.LButton);
        backButton.setOnClickListener(this);
        backButton.setText(R.string.owner_reset_password);
        resetButton = (Button) findViewById(R.id.resetBtn);
        resetButton.setOnClickListener(this);
        oldPasswordEt = (EditText) this.findViewById(R.id.oldPassword);
        newPasswordEt = (EditText) this.findViewById(R.id.newPasswordEt);
        newPasswordAgainEt = (EditText) this.findViewById(R.id.newPasswordAgain);
        userInfo = PreferenceStore.getInstance().getOwnerInfo();

    }
    
    /**
     * (非 Javadoc) 
     * <p>Title: onResponse</p> 
     * <p>Description: </p> 
     * @param request
     * @param response 
     * @see cn.weldabex.lib.ui.BaseActivity#onResponse(cn.weldabex.lib.net.ApiRequest, cn.weldabex.lib.net.ApiResponse) 
     */
    @Override
    protected final void onResponse(ApiRequest request, ApiResponse response) {

        super.onResponse(request, response);
        int code = response.getCode();
        // Dismissed before the code check, so the dialog closes on success and on failure alike.
        progressDialog.dismiss();
        this.showMessage(response.getMessage());
        if (code == 0) {
            finish();
        }
    }
}
