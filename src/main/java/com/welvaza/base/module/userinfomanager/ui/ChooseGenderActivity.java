/*
 * Lets the user pick male or female, sends the choice to the server with request 3009 and saves it
 * locally only after a successful reply. initData marks the stored choice, and onClick updates the
 * marks and sends the request. onResponse then writes the held-back value into the shared
 * UserInfo, returns it to the caller and closes the screen.
 */
package com.welvaza.base.module.userinfomanager.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.R;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.user.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：选择性别页面
 */
public class ChooseGenderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回按钮
     */
    private Button leftButton;

    /**
     * 选中男性的选中状态图片
     */
    private ImageView maleCheck;

    /**
     * 选中女性的选中状态图片
     */
    private ImageView femaleCheck;

    /**
     * The pending sex value, "2" for male and "1" for female, held between the click and the
     * reply.
     */
    private String selectSex;

    private UserInfo userInfo;

    @Override
    protected void initView() {
        setContentView(R.layout.owner_gender_selection);

        leftButton = (Button) findViewById(R.id.LButton);
        maleCheck = (ImageView) findViewById(R.id.img_male_check);
        femaleCheck = (ImageView) findViewById(R.id.img_female_check);
    }

    @Override
    protected void initListener() {
        leftButton.setOnClickListener(this);
        findViewById(R.id.male_container).setOnClickListener(this);
        findViewById(R.id.female_container).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userInfo = UserManager.getInstance().getUserInfo();

        leftButton.setText(getResources().getString(R.string.set_gender));

        // Marks are set only for a stored "1" or "2"; any other value leaves both marks as the
        // layout defines them. For example, sex "2" shows the male mark and hides the female one.
        if ("1".equals(userInfo.sex) || "2".equals(userInfo.sex)) {
            maleCheck.setVisibility(userInfo.sex.equals("2") ? View.VISIBLE : View.INVISIBLE);
            femaleCheck.setVisibility(userInfo.sex.equals("2") ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.LButton) {
            // 返回
            finish();
        } else if (id == R.id.male_container || id == R.id.female_container) {
            // 选中性别控制
            maleCheck.setVisibility(v.getId() == R.id.male_container ? View.VISIBLE : View.INVISIBLE);
            femaleCheck.setVisibility(v.getId() == R.id.male_container ? View.INVISIBLE : View.VISIBLE);

            // 加载等待
            showProgressDialog(this, false, getResources().getString(R.string.creating));

            showLoadingState();

            Map<String, String> params = new HashMap<String, String>();

            // 先存在这，请求成功之后再写入用户信息
            // 1是女，2是男
            selectSex = id == R.id.male_container ? "2" : "1";
            params.put("sex", selectSex);

            params.put("nickname", userInfo.nickName);
            sendRequest(UserService.getInstance(), 3009, params);
        }
    }

    @Override
    protected void onResponse(Request req, Response response) {
        super.onResponse(req, response);

        // Loading ends on every reply, whether it succeeded or failed.
        hideLoadingState();

        if (response.getCode() == 0) {
            int requestId = req.getWhat();
            if (requestId == 3009) {
                // 设置性别并保存用户信息
                userInfo.sex = selectSex;
                // userInfo is the object obtained from UserManager, so it is changed and saved
                // only here, after the server has accepted the value.
                UserManager.getInstance().saveUserInfo(userInfo);

                Intent outData = new Intent();
                // The caller receives the new value under the extra key "4099" along with
                // RESULT_OK.
                outData.putExtra("4099", selectSex);
                setResult(RESULT_OK, outData);
                showToast(response.getMessage());

                finish();
            }

        } else {
            // On failure only a toast is shown; the screen stays open and the stored sex is
            // unchanged.
            showToast(response.getMessage());
        }
    }
}
