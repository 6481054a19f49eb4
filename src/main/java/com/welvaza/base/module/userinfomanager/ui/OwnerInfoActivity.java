/*
 * Shows the signed-in user's profile and lets the user change avatar, nickname, introduction,
 * gender and profession. initView binds the views, and loadUserInfo fills them from UserService's
 * profile; it runs again on every onRestart. Changing the avatar is a chain of activity results:
 * permission request (106 camera, 107 album), picker (1001/1002), crop to 300×300 (1003). After a
 * 500 ms delayed message, the image is shown and uploaded through UploadApi action 1001. The
 * returned path is then saved by action 3009 and written into UserManager's user info. Nickname,
 * introduction, gender and profession results (4097–4100) only update the views here.
 */
package com.welvaza.base.module.userinfomanager.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.AppVersionUtils;
import cn.raltero.framework.imagecache.ImageLoader;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.raltero.permission.permission.Permission;
import com.raltero.permission.permission.PermissionConstants;
import com.raltero.view.popup.PhotoPickerPopup;
import com.raltero.view.imageview.CircleImageView;
import com.welvaza.base.AppResource;
import com.welvaza.base.config.ApiConfig;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.api.UploadApi;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.common.ui.WebH5Activity;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.module.owner.ui.AddressListActivity;
import com.welvaza.base.user.UserManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OwnerInfoActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView headImageView;

    private TextView nicknameTv;

    private TextView addressTv;

    private TextView phoneTv;

    private TextView introduceTv;//个人简介

    private TextView levelTv;//用户等级显示

    private TextView genderTv;

    private TextView professionTv;

    private ImageView levelIv;

    /**
     * Profile captured by the last loadUserInfo. onResume reads its icon, and uploadAvatar
     * requires it to be non-null.
     */
    private UserInfo userInfo;

    private PhotoPickerPopup avatarPopup;

    /**
     * Path of the latest picked or cropped image, overwritten by results 1001–1003 and read by
     * refreshHandler.
     */
    private String picturePath;

    /**
     * Server path returned by the upload (action 1001). It is kept so the 3009 success handler can
     * store it and display it.
     */
    private String avatarUrl;

    /**
     * Request code for the address list; its result is received but not acted on.
     */
    private final int addressRequestCode = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repopulates the profile views whenever the activity returns from being stopped, such as
        // after an activity started from here closes.
        loadUserInfo();
    }

    @Override
    protected void initView() {
        setContentView(AppResource.Layout.owner_info);
        Button backBtn = (Button) findViewById(AppResource.Id.LButton);
        backBtn.setText(AppResource.Str.my_info);
        backBtn.setOnClickListener(this);
        headImageView = (CircleImageView) findViewById(AppResource.Id.headImg);
        nicknameTv = (TextView) findViewById(AppResource.Id.nickNameTv);
        addressTv = (TextView) findViewById(AppResource.Id.delivery_address);
        phoneTv = (TextView) findViewById(AppResource.Id.phoneNumber);
        introduceTv = (TextView) findViewById(AppResource.Id.ownerIntroduceEt);
        levelIv = (ImageView) findViewById(AppResource.Id.img_user_level);
        genderTv = (TextView) findViewById(AppResource.Id.tx_gender);
        professionTv = (TextView) findViewById(AppResource.Id.tx_profession);
        levelTv = (TextView) findViewById(AppResource.Id.leveTv);

        // The popup's buttons are handled by popupClickListener, which leads into the permission
        // and picker flow.
        avatarPopup = new PhotoPickerPopup(this, popupClickListener);

        findViewById(AppResource.Id.btn_adress).setOnClickListener(this);
        findViewById(AppResource.Id.btn_description).setOnClickListener(this);
        findViewById(AppResource.Id.btn_nikename).setOnClickListener(this);
        findViewById(AppResource.Id.btn_img).setOnClickListener(this);
        findViewById(AppResource.Id.user_level_view).setOnClickListener(this);
        findViewById(AppResource.Id.phoneNumber).setOnClickListener(this);
        findViewById(AppResource.Id.gender_container).setOnClickListener(this);
        findViewById(AppResource.Id.profession_container).setOnClickListener(this);
        findViewById(AppResource.Id.phone_number_container).setOnClickListener(this);
        phoneTv.setOnClickListener(this);
    }

    @Override
    protected void loadUserInfo() {
        userInfo = UserService.getInstance().getUserProfile();//获取用户信息

        if (userInfo != null) {
            nicknameTv.setText(userInfo.nickName);
            // A number is masked only when it is exactly 11 characters: the first 3 and last 4 are
            // kept, so 12345678901 becomes 123****8901. Any other length shows an empty field.
            if (userInfo.tel != null && !TextUtils.isEmpty(userInfo.tel) && userInfo.tel.length() == 11) {
                String firstNumber = userInfo.tel.substring(0, 3);
                String lastNumber = userInfo.tel.substring(7, 11);
                phoneTv.setText(firstNumber + "****" + lastNumber);
            } else {
                phoneTv.setText("");
            }

            addressTv.setText(userInfo.defaultAddress);
            levelTv.setText(userInfo.level);
            // The level icon is hidden when there is no levelUrl. Otherwise it is made visible
            // only once the image has loaded, so a load that never delivers leaves it as it was.
            if (TextUtils.isEmpty(userInfo.levelUrl)) {
                levelIv.setVisibility(View.GONE);
            } else {
                ImageLoader.loadImage(this, levelIv, "https://pic.example" + userInfo.levelUrl, new GlideDrawableImageViewTarget(levelIv) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        levelIv.setVisibility(View.VISIBLE);
                    }
                });
            }

            // Only "1" and "2" are recognised. Any other value leaves genderTv untouched rather
            // than clearing it.
            if(!TextUtils.isEmpty(userInfo.sex) && (userInfo.sex.equals("1") || userInfo.sex.equals("2"))) {
                //1 女  2 男
                genderTv.setText(Integer.valueOf(userInfo.sex) == 1 ? getResources().getString(AppResource.Str.my_female) : getResources().getString(AppResource.Str.my_male));
            }

            // Profession, like gender, is written only when the profile has a value, whereas the
            // introduction is explicitly cleared when empty.
            if (!TextUtils.isEmpty(userInfo.jobName)) {

                professionTv.setText(userInfo.jobName);
            }

            if (TextUtils.isEmpty(userInfo.desc)) {

                introduceTv.setText("");
            } else {
                introduceTv.setText(userInfo.desc);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (userInfo != null) {
            // The avatar is reloaded on every resume from the icon path in userInfo as of the last
            // loadUserInfo, prefixed with the image host.
            loadAvatar("https://pic.example" + userInfo.icon);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == AppResource.Id.LButton) {

            finish();
        } else if (id == AppResource.Id.btn_img) {
            // Anchored on edit_headImg and shown at the bottom centre of the screen.
            avatarPopup.showAtLocation((View) findViewById(AppResource.Id.edit_headImg), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == AppResource.Id.btn_adress) {
            Intent intent = new Intent(OwnerInfoActivity.this, AddressListActivity.class);
            startActivityForResult(intent, addressRequestCode);
        } else if (id == AppResource.Id.phone_number_container) {
            // The phone number cannot be edited here; tapping it only shows a toast.
            showToast(getString(AppResource.Str.my_phone_edit_inavailable));
        } else if (id == AppResource.Id.btn_nikename) {
            OwnerInfoEditActivity.start(this, nicknameTv.getText().toString(), 4097, null);
        } else if (id == AppResource.Id.btn_description) {
            // The introduction editor uses request code 4098 and also receives the current
            // nickname. The nickname editor above uses 4097 and passes null.
            OwnerInfoEditActivity.start(this, introduceTv.getText().toString(), 4098, nicknameTv.getText().toString());
        } else if (id == AppResource.Id.user_level_view) {
            Intent i = new Intent(this, WebH5Activity.class);
            i.putExtra("params_url", ApiConfig.BASE_URL + "h5/bonuses-h5/index.html?router=lvcondition");
            startActivity(i);
        } else if (id == AppResource.Id.gender_container) {
            Intent i = new Intent("cn.raltero.uhome.action.CHOOSE_GENDER");
            startActivityForResult(i, 4099);
        } else if (id == AppResource.Id.profession_container) {
            Intent i = new Intent("cn.raltero.uhome.action.CHOOSE_PROFESSION");
            i.putExtra("extra_from", 4100);
            // The request code is also passed as extra_from, and the chosen profession comes back
            // under the key "4100".
            startActivityForResult(i, 4100);
        }
    }

    @Override
    protected void onRequestResult(Request request, Response response) {
        super.onRequestResult(request, response);
        dismissLoadingDialog();

        int function = request.getActionId();
        // Action 3009 saves the avatar. On success it stores avatarUrl in UserManager's user info
        // and shows the image from the host-prefixed path. The server's description is toasted
        // either way.
        if (function == 3009) {

            if (response.getResultCode() == 0 && avatarUrl != null) {
                UserInfo info = UserManager.getInstance().getUserInfo();
                info.icon = avatarUrl;
                UserManager.getInstance().updateUserInfo(info);
                loadAvatar("https://pic.example" + avatarUrl);
            }
            showToast(response.getResultDesc());
        } else if (function == 1001) {

            if (response.getResultCode() == 0) {

                // A successful upload returns the server path of the image. It is then sent as
                // "ico", along with the current nickname text, in the 3009 profile update.
                avatarUrl = (String) response.getResultData();

                Map<String, String> params = new HashMap<>();
                params.put("ico", avatarUrl);
                params.put("nickname", this.nicknameTv.getText().toString().trim());

                processNetAction(UserService.getInstance(), 3009, params);
            } else {
                showToast(response.getResultDesc());
            }
        }
    }

    /**
     * Shows the loading dialog, then sends the image at picturePath as multipart field "file"
     * (upload action 1001) when a path is set. Nothing happens before userInfo is loaded.
     */
    private void uploadAvatar() {
        if (userInfo != null) {
            initLoadingDialog(this, true, getResources().getString(AppResource.Str.creating));
            showLoadingDialog();

            if (!TextUtils.isEmpty(picturePath)) {
                Map<String, String> params = new HashMap<>();
                params.put("paramName", "file");
                params.put("file", picturePath);
                processNetAction(UploadApi.getInstance(), 1001, params);
            }
        }
    }

    /**
     * The picker activity's mode extra equals its request code: 1001 for the album here, 1002 for
     * the camera below.
     */
    private void openAlbum() {
        Intent toColor = new Intent("cn.raltero.uhome.action.SETTING_IMG");
        toColor.putExtra("PICK_IMAGE_MODE", 1001);
        startActivityForResult(toColor, 1001);
    }

    private void openCamera() {
        Intent toColor = new Intent("cn.raltero.uhome.action.SETTING_IMG");
        toColor.putExtra("PICK_IMAGE_MODE", 1002);
        startActivityForResult(toColor, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both picker results require an SD card. The returned path must also exist as a file
        // before it is passed on to cropping.
        if (requestCode == 1001 || requestCode == 1002) {
            if (!AppVersionUtils.hasSdCard()) {

                showToast(AppResource.Str.sdcard_no_exit);
                return;
            }
            if (data != null) {
                picturePath = data.getStringExtra("PICK_IMAGE_PATH");

                if (!TextUtils.isEmpty(picturePath) && new File(picturePath).exists()) {

                    // 进行裁剪，得到裁剪后的图片显示出来
                    cropAvatar(picturePath);
                }
            }

        } else if (requestCode == 1003) {
            if (data != null) {
                // The cropped image's path replaces the picked one. Showing and uploading it are
                // deferred 500 ms through refreshHandler; the handler ignores the message's what
                // value of 11.
                picturePath = data.getStringExtra("PICK_IMAGE_PATH");
                refreshHandler.sendEmptyMessageDelayed(11, 500);
            }
        } else if (requestCode == addressRequestCode) {

        } else if (requestCode == 4097
                || requestCode == 4098) {
            // The edited text comes back under "result_extr" and only updates the nickname or
            // introduction view. Nothing is sent to the server from here.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String result = data.getStringExtra("result_extr");
                TextView tv = null;
                if (requestCode == 4097) {
                    tv = nicknameTv;
                } else if (requestCode == 4098) {
                    tv = introduceTv;
                }
                if (tv != null) {
                    tv.setText(result);
                }
            }
        } else if (requestCode == 4099) {
            // 选择性别
            if (resultCode == Activity.RESULT_OK && data != null) {
                String gender = data.getStringExtra("4099") ;
                // "1" maps to female and any other returned value to male.
                genderTv.setText(gender.equals("1") ? getResources().getString(AppResource.Str.my_female) : getResources().getString(AppResource.Str.my_male));
            }
        } else if (requestCode == 4100) {
            // 选择职业
            if (resultCode == Activity.RESULT_OK && data != null) {
                String profession = data.getStringExtra("4100");

                professionTv.setText(profession);
            }
        }
    }

    /**
     * Any message displays the local image at picturePath and then uploads it. An empty path does
     * nothing.
     */
    Handler refreshHandler = new Handler() {

        public void handleMessage(Message msg) {

            if (!TextUtils.isEmpty(picturePath)) {

                loadAvatar(picturePath);

                uploadAvatar();
            }
        }
    };

    /**
     * Accepts either a local file path or a full URL. The default portrait is shown until the
     * image loads.
     */
    private void loadAvatar(String path) {
        if (headImageView != null) {

            ImageLoader.loadImageWithPlaceholder(this, headImageView, path, AppResource.Drawable2.headportrait_default_96x96);

            headImageView.invalidate();
        }
    }

    private View.OnClickListener popupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The popup is dismissed before the permission request starts.
            avatarPopup.dismiss();

            int id = v.getId();

            if (id == AppResource.Id.btn_take_photo) {

                // The camera route asks for storage and camera permissions under code 106. The
                // album route asks only for the storage group under code 107.
                checkPermissions(106, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

            } else if (id == AppResource.Id.btn_album) {

                checkPermissions(107, PermissionConstants.Group.STORAGE);

            }
        }
    };

    /**
     * Requests a 300×300 crop of sourcePath; the cropped path comes back as request code 1003.
     */
    private void cropAvatar(String sourcePath) {
        Intent toColor = new Intent("cn.raltero.uhome.action.SETTING_IMG");
        toColor.putExtra("PICK_IMAGE_MODE", 1003);
        toColor.putExtra("PICK_IMAGE_PATH", sourcePath);
        toColor.putExtra("OUTPUT_X", 300);
        toColor.putExtra("OUTPUT_Y", 300);
        startActivityForResult(toColor, 1003);
    }

    @Override
    protected void onPermissionResult(Permission permission) {

        super.onPermissionResult(permission);
        // A null permission is ignored. Otherwise the request code chosen in popupClickListener
        // selects whether the camera or the album picker opens.
        if (permission == null) {
            return;
        }

        if (106 == permission.requestCode) {

            // 照相
            openCamera();

        } else if (107 == permission.requestCode) {

            // 从相册找
            openAlbum();

        }
    }

}
