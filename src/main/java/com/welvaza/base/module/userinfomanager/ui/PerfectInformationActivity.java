/*
 * Profile-completion step for avatar and nickname. It takes the gender from extra_data1, pre-fills
 * the cached icon and nickname, and shows the reward banner saved by the gender step. Avatar
 * selection runs from the popup to a permission request, then onPermissionResult, then an album or
 * camera screen, then a 300 by 300 crop screen. Each image step stores its path in imagePath, and
 * the cropped image is shown in headPortrait. Continue and Skip both forward gender, nickname and
 * imagePath to the next step. A RESULT_OK from that step is passed back up and this screen closes.
 */
package com.welvaza.base.module.userinfomanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltero.permission.permission.Permission;
import com.raltero.permission.permission.PermissionConstants;
import com.raltero.view.popup.PhotoPickerPopup;
import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.user.UhomePreferences;
import com.welvaza.base.user.UserManager;

import cn.raltero.framework.util.AppVersionUtils;
import cn.raltero.framework.imagecache.ImageLoader;

import java.io.File;

/**
 * 完善个人信息，头像 和 昵称
 *
 */
public class PerfectInformationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView   headPortrait;
    private EditText    nickNameEdit;
    private UserInfo    userInfo;
    /**
     * Path from the latest album, camera or crop result. It stays null until the user picks an
     * image, and a null value is forwarded as extra_data3.
     */
    private String      imagePath;
    /**
     * Gender from the previous step, forwarded unchanged as extra_data1.
     */
    private String      extraData;
    private PhotoPickerPopup avatarMenu;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initView() {
        setContentView(AppResource.Layout.perfect_personal_information);
        headPortrait = (ImageView) findViewById(AppResource.Id.img_head_portrait);
        nickNameEdit = (EditText) findViewById(AppResource.Id.et_nick_name);
    }

    @Override
    protected void initListener() {
        findViewById(AppResource.Id.back).setOnClickListener(this);
        findViewById(AppResource.Id.upload_head_portrait_container).setOnClickListener(this);
        findViewById(AppResource.Id.go_on).setOnClickListener(this);
        findViewById(AppResource.Id.skip).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userInfo = UserManager.getInstance().getUserInfo();
        Bundle bundle      = getIntent().getExtras();
        if(bundle!= null){
            extraData =  bundle.getString("extra_data1");
        }
        avatarMenu = new PhotoPickerPopup(this, avatarMenuListener);
        // The cached icon is appended to a fixed prefix before loading.
        if (!TextUtils.isEmpty(userInfo.icon)) {
            loadHeadPortrait("https://img.example" + userInfo.icon);
        }
        if (!TextUtils.isEmpty(userInfo.nickName)) {
            nickNameEdit.setText(userInfo.nickName);
        }
        // Written by the gender step after its reward request succeeds. An empty value means no
        // banner.
        String reward = UhomePreferences.getInstance().getInfoPerfectReward();
        if(!TextUtils.isEmpty(reward)){
            findViewById(AppResource.Id.info_perfect).setVisibility(View.VISIBLE);
            ((TextView) findViewById(AppResource.Id.info_perfect)).setText(getResources().getString(AppResource.Str.info_perfect, reward));
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == AppResource.Id.back) {
            finish();

        }  else if (i == AppResource.Id.skip) {

            // Skip sends the same extras as Continue but without its checks, so the nickname may
            // be empty and imagePath null.
            Intent intent = new Intent("cn.raltero.uhome.action.CHOOSE_PROFESSION");
            intent.putExtra("extra_from", 8193);
            intent.putExtra("extra_data1", extraData);
            intent.putExtra("extra_data2", nickNameEdit.getText().toString());
            intent.putExtra("extra_data3", imagePath);
            startActivityForResult(intent, 4369);

        }  else if (i == AppResource.Id.go_on) {
            // Continue needs a nickname and either an existing cached icon or a newly picked
            // image.
            if (TextUtils.isEmpty(nickNameEdit.getText())) {
                showToast("请填写昵称");
                return;
            }

            if (TextUtils.isEmpty(userInfo.icon) && TextUtils.isEmpty(imagePath)) {
                showToast("请选择头像");
                return;
            }
            Intent intent = new Intent("cn.raltero.uhome.action.CHOOSE_PROFESSION");
            intent.putExtra("extra_from", 8193);
            intent.putExtra("extra_data1", extraData);
            intent.putExtra("extra_data2", nickNameEdit.getText().toString());
            intent.putExtra("extra_data3", imagePath);
            startActivityForResult(intent, 4369);
        } else if(i == AppResource.Id.upload_head_portrait_container){
            // Android's showAtLocation uses the given view only to reach its window. The gravity
            // places the popup at the bottom centre.
            avatarMenu.showAtLocation((View) findViewById(AppResource.Id.back), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void loadHeadPortrait(String imagePath) {
        if (headPortrait != null) {
            ImageLoader.load(this, headPortrait, imagePath, AppResource.Drawable2.icon_login_upload);
            headPortrait.invalidate();
        }
    }

    /**
     * Album, camera and crop all start the same action. Each one's PICK_IMAGE_MODE equals its
     * request code (1001, 1002, 1003), which is how onActivityResult tells the results apart.
     */
    private void openAlbum() {
        Intent ai = new Intent("cn.raltero.uhome.action.SETTING_IMG");
        ai.putExtra("PICK_IMAGE_MODE", 1001);
        startActivityForResult(ai,  1001);
    }

    private void openCamera() {
        Intent ai = new Intent("cn.raltero.uhome.action.SETTING_IMG");
        ai.putExtra("PICK_IMAGE_MODE", 1002);
        startActivityForResult(ai, 1002);
    }

    private void cropPhoto(String path) {
        Intent i = new Intent("cn.raltero.uhome.action.SETTING_IMG");
        i.putExtra("PICK_IMAGE_MODE", 1003);
        i.putExtra("PICK_IMAGE_PATH", path);
        // The crop output size is fixed at 300 by 300.
        i.putExtra("OUTPUT_X",300);
        i.putExtra("OUTPUT_Y", 300);
        startActivityForResult(i, 1003);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
       // Album and camera results first check storage. A path naming an existing file goes on to
       // cropping, and anything else leaves the avatar as it was. These branches check for a
       // non-null intent, not resultCode.
       if (1001 == requestCode || 1002 == requestCode) {
           if(!AppVersionUtils.isSdcardAvailable()){
               showToast(AppResource.Str.sdcard_no_exit);
           }else{
                if (intent != null) {
                    imagePath = intent
                            .getStringExtra("PICK_IMAGE_PATH");
                    if(!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()){
                        cropPhoto(imagePath);
                    }
                }

            }

        } else if(1003 == requestCode){
           // The cropped path replaces the picked one in imagePath and is shown at once.
           if (intent != null) {
               imagePath = intent
                       .getStringExtra("PICK_IMAGE_PATH");
               loadHeadPortrait(imagePath);
           }

       }else {
            // Any other request code is the next step's result. Its RESULT_OK and data are passed
            // to whoever started this screen.
            if(resultCode == RESULT_OK){
                setResult(RESULT_OK,intent);
                finish();
            }

       }
    }

    @Override
    protected void onPermissionResult(Permission permission) {
        super.onPermissionResult(permission);
        if (permission == null) {
            return;
        }
        // 106 and 107 are the codes the popup listener used, so they decide whether the camera or
        // the album opens.
        if (106 == permission.requestCode) {
            openCamera();
        } else if (107 == permission.requestCode) {
            openAlbum();
        }
    }

    private View.OnClickListener avatarMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            avatarMenu.dismiss();
            int id = v.getId();
            if (id == AppResource.Id.btn_take_photo) {
                // The camera needs the camera and both storage permissions, while the album asks
                // only for the storage group.
                requestPermissions(106, "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
            } else if (id == AppResource.Id.btn_album) {
                requestPermissions(107, PermissionConstants.Group.STORAGE);

            }
        }
    };

}
