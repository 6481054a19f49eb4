/*
 * Edits either the owner's nickname or self-introduction on one screen, chosen by the integer
 * extra that start() stores: 4097 for nickname, 4098 for introduction. start() puts the current
 * value, the mode and an optional nickname into the intent, and also uses the mode as the request
 * code. initView picks the title from the mode, and initData pre-fills the field and attaches the
 * text watcher. The save button runs submit(), which validates the text and sends request 3009.
 * onResponse writes the saved value into the cached user info, returns it to the caller and closes
 * the screen.
 */
package com.welvaza.base.module.userinfomanager.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 业主昵称、简介编辑页面
 *
 */
public class OwnerInfoEditActivity extends BaseActivity implements TextWatcher,View.OnClickListener{

    private EditText editText;
    // 4097：编辑昵称，4098：编辑简介
    private int editType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {

        setContentView(AppResource.Layout.owner_info_edit);
        Button left = (Button) findViewById(AppResource.Id.LButton);
        // Defaults to 0 when the extra is absent. Then neither branch below matches, the layout's
        // own title stays, and submit sends an empty parameter map.
        editType = getIntent().getIntExtra("extr_code",0);
        int titleRes = 0;
        int hintRes = 0;
        if(editType == 4097){
            titleRes = AppResource.Str.nick_name2;
            hintRes = AppResource.Str.input_owner_nikename_tip;
        }else if(editType == 4098){
            titleRes = AppResource.Str.owner_introduce_str;
            hintRes  = AppResource.Str.input_owner_desc_tip;

        }
        // A zero resource id means the mode was not recognised, so the title from the layout is
        // kept.
        if(titleRes!=0){
            left.setText(titleRes);
        }
        left.setOnClickListener(this);
        Button right = (Button) findViewById(AppResource.Id.RButton);
        right.setText(AppResource.Str.save);
        right.setVisibility(View.VISIBLE);
        right.setTextColor(getResources().getColor(AppResource.Color2.color_theme));
        right.setOnClickListener(this);
        editText = (EditText) findViewById(AppResource.Id.edit);
    }

    @Override
    protected void initData() {
        // Text, cursor and hint are set only when a current value was passed. setSelection puts
        // the cursor after the pre-filled text.
        if (getIntent().getStringExtra("extr_update") != null) {
            editText.setText(getIntent().getStringExtra("extr_update"));
            editText.setSelection(editText.getText().toString().length());
            int hintRes = 0;
            if(editType == 4097){
                hintRes = AppResource.Str.input_owner_nikename_tip;
            }else if(editType == 4098){
                hintRes  = AppResource.Str.input_owner_desc_tip;

            }
			editText.setHint(hintRes);
        }
        // Attached after the pre-fill, so the setText above neither triggers the byte-length check
        // nor fills lastText.
        editText.addTextChangedListener(this);
    }

    /**
     * Starts the editor for a result, so the caller's onActivityResult sees requestCode equal to
     * code. The nickname is stored only when it is non-empty, and an introduction edit forwards it
     * as the nickname parameter.
     */
    public static void start(Activity m, String str, int code,String nickName) {
        Intent intent = new Intent(m,OwnerInfoEditActivity.class);
        intent.putExtra("extr_update",str);
        intent.putExtra("extr_code", code);
        if(!TextUtils.isEmpty(nickName)){
            intent.putExtra("extr_nike_name", nickName);
        }
       m.startActivityForResult(intent, code);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if(i== AppResource.Id.LButton){
            finish();
        }  else if (i == AppResource.Id.RButton){
            submit();

        }

    }

    private void submit(){
        HashMap<String, String> parameter = new HashMap<String, String>();
        // A nickname must be non-blank after trimming. An introduction may be empty, but its
        // untrimmed length must not exceed 50 characters.
        if(editType == 4097){
            if(TextUtils.isEmpty(editText.getText().toString().trim())){
                showToast("用户昵称不能为空!");
                return;
            }
            parameter.put("nickname",editText.getText().toString().trim());
        }else if(editType == 4098){
            if(editText.getText().toString().length()>50){
                showToast(AppResource.Str.update_user_decs_tip);
                return;
            }
            parameter.put("desc",editText.getText().toString().trim());
            // Comes from the extra set by start(), which is present only when a non-empty nickname
            // was given there.
            parameter.put("nickname",getIntent().getStringExtra("extr_nike_name"));

        }

        // The progress dialog and beginRequest pair with endRequest in onResponse, which runs on
        // both success and failure.
        showProgress(this,false,getResources().getString(AppResource.Str.creating));
        beginRequest();
         sendRequest(UserService.getInstance(), 3009, parameter);

    }
    /**
     * Text as it was before the latest edit, so onTextChanged can roll back a nickname that has
     * grown too long.
     */
    String lastText;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = ((SpannableStringBuilder)s).toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        byte[] b = null;
        try {
            // Length is counted in GBK bytes: a Chinese character takes two and an ASCII character
            // one. So 16 bytes allows 8 Chinese characters or 16 Latin ones.
            b = text.getBytes("GBK");

            if(editType == 4097){
                if (b.length > 16) {
                    // Restores the previous text, or clears the field if that was also over the
                    // limit. Example: "abcdefghijklmnop" (16 bytes) plus a typed "q" gives 17
                    // bytes, so the 16-byte text comes back. The setText re-enters this watcher,
                    // but the restored text is within the limit, so it stops there.
                    String oldText = lastText.getBytes("GBK").length>16?"":lastText;
                    editText.setText(oldText);
                    showToast("不能超过16个字符");
                }
            }
        } catch (UnsupportedEncodingException e) {
            // If GBK is not available, the nickname limit is simply not enforced.
            e.printStackTrace();
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // In nickname mode the cursor is kept at the end after every change, including the
        // rollback's setText.
        if(editType == 4097){
            int cur = editText.getText().length();
            if (cur > 0){
                editText.setSelection(cur);
            }
        }

    }

    @Override
    protected void onResponse(Request req, Response rsp) {
        super.onResponse(req, rsp);
        endRequest();
        // Only code 0 counts as success. Any other code shows the server message and leaves the
        // screen open for another try.
        if(rsp.getCode() == 0){
            switch (req.getRequestCode()) {
                case 3009:
                    // The cached user info is changed in place and saved, so later reads through
                    // UserManager see the new value.
                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                     if(editType == 4097){
                         userInfo.nickName = editText.getText().toString().trim();
                     }else if(editType == 4098){
                         userInfo.desc = editText.getText().toString().trim();
                     }
                    UserManager.getInstance().saveUserInfo(userInfo);
                    Intent intent = new Intent();
                    // The caller reads the trimmed text under result_extr.
                    intent.putExtra("result_extr",editText.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    showToast(rsp.getMessage());
                    finish();
                    break;

            }
        }else{
            showToast(rsp.getMessage());
        }
    }
}
