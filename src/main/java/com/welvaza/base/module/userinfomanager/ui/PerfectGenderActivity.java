/*
 * Profile-completion step for choosing a gender, stored as "2" for male and "1" for female.
 * initView also sends request 4101. When it succeeds, the returned reward string is shown in a
 * banner and saved to preferences for the following screen. initData pre-selects the cached
 * gender, the two containers move the highlight border between them, and Next passes the choice on
 * for a result. A RESULT_OK coming back closes this screen as well.
 */
package com.welvaza.base.module.userinfomanager.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.module.userinfomanager.request.ProfessionRequester;
import com.welvaza.base.user.UhomePreferences;
import com.welvaza.base.user.UserManager;

/**
 * 完善个人信息， 性别选择
 *
 */
public class PerfectGenderActivity extends BaseActivity implements View.OnClickListener {

    private String selectedGender;
    private ImageView maleBorder;
    private ImageView femaleBorder;
    private UserInfo userInfo;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initView() {
        setContentView(AppResource.Layout.perfect_gender);
        maleBorder = (ImageView) findViewById(AppResource.Id.img_male_border);
        femaleBorder = (ImageView) findViewById(AppResource.Id.img_female_border);

        requestGender();
    }

    /**
     * Sent with no parameters; the answer arrives in onResponse below.
     */
    private void requestGender(){
        sendRequest(ProfessionRequester.getInstance(),
                4101, null);
    }
    @Override
    protected void initListener() {
        findViewById(AppResource.Id.close).setOnClickListener(this);
        findViewById(AppResource.Id.male_container).setOnClickListener(this);
        findViewById(AppResource.Id.female_container).setOnClickListener(this);
        findViewById(AppResource.Id.next).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userInfo = UserManager.getInstance().getUserInfo();
        // When the cached sex is empty, the borders keep their layout visibility and
        // selectedGender stays null, so Next refuses until the user taps a choice.
        if (!TextUtils.isEmpty(userInfo.sex)) {
            selectedGender = userInfo.sex;
            // A cached value other than "1" or "2" hides both borders but still counts as a
            // selection.
            maleBorder.setVisibility("2".equals(userInfo.sex) ? View.VISIBLE : View.GONE);
            femaleBorder.setVisibility("1".equals(userInfo.sex) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == AppResource.Id.close) {
            finish();

        }  else if (i == AppResource.Id.male_container) {
            selectedGender = "2";
            maleBorder.setVisibility(View.VISIBLE);
            femaleBorder.setVisibility(View.GONE);

        }  else if (i == AppResource.Id.female_container) {
            selectedGender = "1";
            maleBorder.setVisibility(View.GONE);
            femaleBorder.setVisibility(View.VISIBLE);
        }  else if (i == AppResource.Id.next) {
            if (TextUtils.isEmpty(selectedGender)) {
                showToast(getResources().getString(AppResource.Str.plz_choose_gender));
                return;
            }

            // The next screen receives the selected code under extra_data1, along with request
            // code 4368.
            Intent intent = new Intent("cn.raltero.uhome.action.PERFECT_INFORMATION");
            intent.putExtra("extra_data1", selectedGender);
            startActivityForResult(intent, 4368);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: any RESULT_OK returned here ends this screen too.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
    @Override
    protected void onResponse(final Request req, final Response rsp) {
        super.onResponse(req, rsp);

       // The banner appears only for a successful 4101 whose payload is a String. Any other
       // payload is ignored.
       if(req.getRequestCode() == 4101 && rsp.getCode()== 0){
           final Object object = rsp.getData();
           if(object!= null && object instanceof String){
               final  String reward = (String)object;
               findViewById(AppResource.Id.info_perfect).setVisibility(View.VISIBLE);
               ((TextView) findViewById(AppResource.Id.info_perfect)).setText(getResources().getString(AppResource.Str.info_perfect, reward));
               // Saved so the avatar and nickname screen can show the same banner without asking
               // again.
               UhomePreferences.getInstance().setInfoPerfectReward(reward);
           }

       }
    }
}
