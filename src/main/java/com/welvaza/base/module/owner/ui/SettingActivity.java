/*
 * Settings screen that wires each row to one click handler, keeps the door-sound toggle in
 * preferences and decides whether the version row reacts to taps by comparing the stored
 * VersionInfo id with the installed version code. onClick dispatches on the tapped view's id. The
 * update path shows an UpdateDialog, then either downloads the package in-app with a progress view
 * or opens a download page in the browser. An in-app download reaches the installer only when its
 * package name and signatures match the running app. The sign-out path resets notices, sends the
 * sign-out requests and restarts the home task through goHome. versionInfo is read once in
 * initView and shared by both version comparisons.
 */
package com.welvaza.base.module.owner.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.raltero.framework.util.AppVersionUtils;
import cn.raltero.framework.util.NetworkUtil;

import com.raltero.download.DownloadHelper;
import com.raltero.view.dialog.ConfirmCallback;
import com.raltero.view.dialog.DownloadProgressView;
import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.view.dialog.UpdateDialog;
import com.welvaza.base.module.owner.model.VersionInfo;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.module.userinfomanager.ui.UpdatePasswordActivity;
import com.welvaza.base.notice.NoticeManager;
import com.welvaza.base.user.UhomePreferences;

import java.util.Arrays;

/**
 * \file SettingActivity.java
 * \brief 设置界面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox settingCheckBox;
    /**
     * Read from preferences in initView; null when nothing is stored, in which case the version
     * row still gets a listener and a tap just shows the "latest" toast.
     */
    private VersionInfo versionInfo = null;

    @Override
    protected void initView() {
        this.setContentView(AppResource.Layout.owner_setting);
        versionInfo = UhomePreferences.getInstance().getVersionInfo();
        Button lButton = (Button) this.findViewById(AppResource.Id.LButton);
        TextView updatePassword = (TextView) this.findViewById(AppResource.Id.update_psw);
        TextView updatePhoneNumber = (TextView) this.findViewById(AppResource.Id.update_phone_number);
        TextView aboutTextView = (TextView) this.findViewById(AppResource.Id.about_us);
        Button quitBtn = (Button) this.findViewById(AppResource.Id.quit);
        TextView updateTextView = (TextView) this.findViewById(AppResource.Id.version_tv);
        settingCheckBox = (CheckBox) this.findViewById(AppResource.Id.setting);
        TextView updateTips = (TextView) this.findViewById(AppResource.Id.version_tips);
        lButton.setText(AppResource.Str.setting);
        lButton.setTextAppearance(this, AppResource.StyleRes.Txt_1_R_32_1);
        updatePassword.setOnClickListener(this);
        updatePhoneNumber.setOnClickListener(this);
        aboutTextView.setOnClickListener(this);
        quitBtn.setOnClickListener(this);
        lButton.setOnClickListener(this);

        // The checked state is set before the listener is attached, so restoring it does not write
        // the same value back to preferences.
        settingCheckBox.setChecked(UhomePreferences.getInstance().hasSetOpenDoorSound());
        // Example: stored id 12 and installed code 12 mark the app as latest and leave the row
        // without a listener, so taps do nothing; stored id 13 takes the else branch and makes the
        // row tappable.
        if (null != versionInfo && versionInfo.id <= AppVersionUtils.getVersionCode(this)) {
            updateTips.setBackgroundResource(AppResource.Color2.transparent);
            updateTips.setText(AppResource.Str.version_lastest);
        } else {
            updateTextView.setOnClickListener(this);
        }

        settingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // arg1 is the new checked state and is saved at once, with no confirm step.
                UhomePreferences.getInstance().setHasSetOpenDoorSound(arg1);
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        // Views are told apart only by id; an id that matches no branch is ignored.
        int rId = arg0.getId();
        if (rId == AppResource.Id.LButton) {
            finish();
        } else if (rId == AppResource.Id.update_psw) {
			/*
             * Perform updated pass word operation
			 */
            startActivity(new Intent(this, UpdatePasswordActivity.class));
        } else if (rId == AppResource.Id.version_tv) {// 有新版本
            // Checked again here because the row is also tappable when versionInfo is null.
            if (null != versionInfo && versionInfo.id > AppVersionUtils.getVersionCode(this)) {
                UpdateDialog dialog = new UpdateDialog(this, new UpdateDialog.UpdateListener() {

                    @Override
                    public void onConfirm() {
                        // A size of exactly 1 selects the in-app download; any other value sends
                        // the user to the download page instead.
                        if (versionInfo.size == 1) {
                            final DownloadProgressView progressView = new DownloadProgressView(SettingActivity.this);
                            DownloadHelper helper = new DownloadHelper(SettingActivity.this, versionInfo.address, progressView, true,
                                    new DownloadHelper.DownloadListener() {

                                        @Override
                                        public void onFailure(int errorCode) {
                                            showToast(AppResource.Str.download_fail);
                                            DownloadHelper.openUrl("http://www.community.example/app_download.html", SettingActivity.this);
                                        }

                                        @Override
                                        public void onSuccess(String path) {
                                            // A downloaded file that fails the package check gets
                                            // the same toast and browser fallback as a failed
                                            // download.
                                            if (isSameSignedPackage(path)) {
                                                startActivity(DownloadHelper.getInstallIntent(SettingActivity.this, path));
                                            } else {
                                                showToast(AppResource.Str.download_fail);
                                                DownloadHelper.openUrl("http://www.community.example/app_download.html", SettingActivity.this);
                                            }
                                        }

                                        @Override
                                        public void onProgress(int size) {
                                            if (null != progressView) {
                                                progressView.setProgress(size);
                                            }
                                        }

                                        @Override
                                        public void onStart(int totalSize) {

                                        }

                                    });
                            // The download runs only once start is called; the progress view is
                            // updated through onProgress.
                            helper.start();
                        } else {
                            DownloadHelper.openUrl("http://www.community.example/app_download.html", SettingActivity.this);
                        }
                    }
                }, String.format(getString(AppResource.Str.version_code), versionInfo.name), versionInfo.phone, versionInfo.level == 0);
                dialog.show();
            } else {
                showToast(AppResource.Str.version_lastest);
            }
        } else if (rId == AppResource.Id.about_us) {
			/*
             * About Us
			 */
            startActivity(new Intent(this, AboutUsActivity.class));
        } else if (rId == AppResource.Id.quit) {
			/*
             * exit
			 */
            showConfirmDialog(AppResource.Str.exit, new ConfirmCallback() {

                @Override
                public void onConfirm() {
                    // Notices and the user are cleared and the logout request is sent without
                    // waiting for its reply. goHome runs whether or not the network is up, so
                    // signing out never depends on the server.
                    NoticeManager.reset();
                    if (NetworkUtil.isNetworkAvailable(SettingActivity.this)) {
                        sendRequest(UserService.getInstance(), 3007, null);
                    }
                    // 3026 clears the signed-in user here on the device.
                    sendRequest(UserService.getInstance(), 3026, null);
                    goHome();
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (rId == AppResource.Id.update_phone_number) {
			/*
             * Update ccount bindings phone number
			 */
            startActivity(new Intent(
                    "cn.raltero.uhome.action.VERIFY_PHONE_NUMBER"));
        }
    }

    /**
     * Returns false when the archive cannot be parsed, carries no signatures or has a different
     * package name. Otherwise it compares the installed app's signature array with the archive's
     * using Arrays.equals, so the count, order and contents must all match. A missing installed
     * package also yields false.
     */
    private boolean isSameSignedPackage(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void goHome() {
        // Extra 13 marks the launch as coming from sign-out. NEW_TASK with CLEAR_TASK empties the
        // existing back stack, so Back cannot return to signed-in screens. This activity is then
        // finished.
        Intent intent = new Intent("cn.raltero.uhome.action.GOIN");
        intent.putExtra("extra_from", 13);// 退出登录
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
