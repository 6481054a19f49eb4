/*
 * Runs the invite-neighbours screen. onCreate sets up the views, shows a loading dialog and sends
 * request 43001, and onProcessFinish turns the reply into shareInfo: the invite count, the banner
 * and up to three rule rows. Clicks read that shared shareInfo. They open a QR dialog for an
 * extended share URL, a share popup that stores a ShareRecord for each channel it resolves, or the
 * detail and rules screens. shareInfo stays null until a successful reply arrives, so the QR and
 * share actions do nothing useful before then.
 */
package com.welvaza.base.module.shareapp.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.view.share.ShareChannel;
import com.welvaza.base.common.view.share.ShareChannelListener;
import com.welvaza.base.common.view.share.SharePopupWindow;
import com.welvaza.base.module.record.ShareRecord;
import com.welvaza.base.module.shareapp.dialog.ShareQrDialog;
import com.welvaza.base.module.shareapp.model.ShareInfo;
import com.welvaza.base.module.shareapp.request.ShareAppRequests;
import com.welvaza.base.user.ShareRecordStore;

import java.util.ArrayList;

/**
 * 分享APP
 *
 */
public class ShareAppMainAcitivity extends BaseActivity implements View.OnClickListener {

    /**
     * readMoreView also carries the full rule list as its tag, set in bindInviteInfo and read back
     * in onClick.
     */
    private TextView inviteNumView, readMoreView;
    private ImageView bannerView;
    private LinearLayout ruleLayout;
    /**
     * Created on the first invite click after shareInfo has loaded, then reused, so it keeps the
     * title, content, image and URL it was built with.
     */
    private SharePopupWindow shareDialog;
    private ShareQrDialog qrDialog;
    /**
     * Last channel code written by resolveTargetUrl; it stays "" until one of the three listed
     * channels is resolved.
     */
    public String channel = "";
    /**
     * Null until request 43001 returns a non-null result; the click handlers check for this.
     */
    private ShareInfo shareInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResource.Layout.shareapp_main_activity);
        // initViews must come first: it creates the loading dialog that onProcessFinish dismisses
        // and assigns the views that bindInviteInfo fills.
        initViews();
        loadInviteInfo();
    }

    private void loadInviteInfo() {
        // Action 43001 with no parameters; the result comes back through onProcessFinish.
        processNetAction(ShareAppRequests.getInstance(), 43001, null);
    }

    private void initViews() {
        Button backView = (Button) findViewById(AppResource.Id.LButton);
        backView.setText(AppResource.Str.my_invite);
        backView.setOnClickListener(this);

        LinearLayout inviteNeighborsLayout = (LinearLayout) findViewById(AppResource.Id.scan_invite);
        inviteNeighborsLayout.setOnClickListener(this);

        TextView inviteDetailView = (TextView) findViewById(AppResource.Id.invite_detail);
        inviteDetailView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        inviteDetailView.setOnClickListener(this);

        Button inviteButton = (Button) findViewById(AppResource.Id.invite_neighbors);
        inviteButton.setOnClickListener(this);

        inviteNumView = (TextView) findViewById(AppResource.Id.invite_num);
        readMoreView = (TextView) findViewById(AppResource.Id.read_more);
        readMoreView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        readMoreView.setOnClickListener(this);

        bannerView = (ImageView) findViewById(AppResource.Id.invitation_banner);
        ruleLayout = (LinearLayout) findViewById(AppResource.Id.invite_rule);

        // The dialog stays up until onProcessFinish dismisses it, whichever action finishes.
        createLoadingDialog(this, false, getResources().getString(AppResource.Str.loading));
        showLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        // One Intent, used only by the branches that start another screen.
        Intent intent = new Intent();
        int id = v.getId();
        if (id == AppResource.Id.LButton) {
            finish();

        } else if (id == AppResource.Id.scan_invite) {
            //二维码

            if ((null == shareInfo) || (TextUtils.isEmpty(shareInfo.shareUrl))) {
                // Without a URL there is nothing to encode, so the user gets a toast and no dialog
                // opens.
                showToast("二维码生成失败");
                return;
            }

            // Each of the three parameters is added only when missing, joined with "&" if the URL
            // already has "?" and with "?" otherwise. For example, a URL with no query ends up as
            // url?app_platform_code=SEGI&scheme=opensegiuhome&company_platform_code=SEGI. The
            // change is written back into shareInfo.shareUrl, so a share popup built later uses
            // the extended URL.
            if (!shareInfo.shareUrl.contains("app_platform_code=SEGI")) {
                if (shareInfo.shareUrl.contains("?")) {
                    shareInfo.shareUrl = shareInfo.shareUrl + "&app_platform_code=SEGI";
                } else {
                    shareInfo.shareUrl = shareInfo.shareUrl + "?app_platform_code=SEGI";
                }
            }

            if (!shareInfo.shareUrl.contains("scheme=opensegiuhome")) {
                if (shareInfo.shareUrl.contains("?")) {
                    shareInfo.shareUrl = shareInfo.shareUrl + "&scheme=opensegiuhome";
                } else {
                    shareInfo.shareUrl = shareInfo.shareUrl + "?scheme=opensegiuhome";
                }
            }

            if (!shareInfo.shareUrl.contains("company_platform_code=SEGI")) {
                if (shareInfo.shareUrl.contains("?")) {
                    shareInfo.shareUrl = shareInfo.shareUrl + "&company_platform_code=SEGI";
                } else {
                    shareInfo.shareUrl = shareInfo.shareUrl + "?company_platform_code=SEGI";
                }
            }

            // After the steps above the URL always contains "?", so "&channel=50" is appended.
            // That suffix goes only to the dialog and is not stored. The dialog is made
            // non-cancelable, and onDestroy dismisses it if it is still open.
            qrDialog = new ShareQrDialog(ShareAppMainAcitivity.this, shareInfo.shareUrl + "&channel=50");
            qrDialog.show();
            qrDialog.setCancelable(false);

        } else if (id == AppResource.Id.invite_detail) {
            //邀人详情
            intent.setClass(ShareAppMainAcitivity.this, ShareAppDetailActivity.class);
            startActivity(intent);

        } else if (id == AppResource.Id.invite_neighbors) {
            //邀请邻居
            if (null == shareDialog) {
                // If shareInfo has not loaded, no popup is built and the click does nothing; a
                // later click tries again.
                if (null != shareInfo) {
                    shareDialog = new SharePopupWindow(ShareAppMainAcitivity.this, shareInfo.shareTitle, shareInfo.shareContent, shareInfo.shareImage, shareInfo.shareUrl, "",
                            new ShareChannel[]{ShareChannel.SHARE_CHANEL_WEICHAT, ShareChannel.SHARE_CHANEL_PYQ, ShareChannel.SHARE_CHANEL_QQ}, new ShareChannelListener() {

                        @Override
                        public void onChannelSelected(ShareChannel shareChannel) {

                        }

                        @Override
                        public String resolveTargetUrl(String originalUrl, ShareChannel shareChannel) {

                            // Appends the channel code for the chosen channel (10, 20 or 30) and
                            // remembers it in the channel field. A ShareRecord carrying that code,
                            // shareCode and shareId is then saved to ShareRecordStore before the
                            // URL is returned. For any other channel the URL is unchanged and the
                            // record reuses the previous code.
                            if (shareChannel == ShareChannel.SHARE_CHANEL_WEICHAT) {
                                originalUrl = originalUrl + "&channel=10";
                                channel = "10";
                            } else if (shareChannel == ShareChannel.SHARE_CHANEL_PYQ) {
                                originalUrl = originalUrl + "&channel=20";
                                channel = "20";
                            } else if (shareChannel == ShareChannel.SHARE_CHANEL_QQ) {
                                originalUrl = originalUrl + "&channel=30";
                                channel = "30";
                            }
                            ShareRecord record = new ShareRecord();
                            record.channel = channel;
                            record.shareCode = shareInfo.shareCode;
                            record.paperId = shareInfo.shareId;
                            ShareRecordStore.getInstance().saveShareInfo(record);
                            return originalUrl;
                        }
                    });
                }

            }

            // Checking isShowing avoids showing the popup twice, and checking isFinishing avoids
            // showing it on a closing screen. It is anchored to the bottom of invitation_layout.
            if (null != shareDialog && !shareDialog.isShowing() && !isFinishing()) {
                shareDialog.showAtLocation((View) findViewById(AppResource.Id.invitation_layout), Gravity.BOTTOM, 0, 0);
            }

        } else if (id == AppResource.Id.read_more) {
            intent.setClass(ShareAppMainAcitivity.this, RulesActivity.class);
            // The tag is set only when there are more than three rules, and read_more is made
            // visible only in that case.
            intent.putParcelableArrayListExtra("rule", (ArrayList<? extends Parcelable>) readMoreView.getTag());
            startActivity(intent);

        }
    }

    @Override
    protected void onProcessFinish(Request request, Response response) {
        super.onProcessFinish(request, response);
        // The layout is made visible first and hidden again below when the 43001 reply fails or
        // has no data.
        dismissLoadingDialog();
        findViewById(AppResource.Id.invitation_layout).setVisibility(View.VISIBLE);
        int requestId = request.getActionId();
        // A zero result code with data binds the info. A null result hides the layout; a non-zero
        // code also hides it and toasts the server's description.
        if (requestId == 43001) {// 获取邀人数据详情
            if (response.getResultCode() == 0) {
                Object obj = response.getResultData();
                if (null != obj) {
                    shareInfo = (ShareInfo) obj;
                    bindInviteInfo(shareInfo);

                } else {
                    findViewById(AppResource.Id.invitation_layout).setVisibility(View.GONE);
                }
            } else {
                findViewById(AppResource.Id.invitation_layout).setVisibility(View.GONE);
                showToast(response.getResultDesc());
            }

        } else if (requestId == 45001) {
            // When action 45001 completes, the saved share records are cleared.
            com.welvaza.base.user.ShareRecordStore.getInstance().clearShareInfo();
        }
    }

    /**
     * 绑定邀人数据
     */
    private void bindInviteInfo(ShareInfo shareInfo) {
        if (null != shareInfo) {
            // The QR entry is shown only when there is a URL to encode.
            if (TextUtils.isEmpty(shareInfo.shareUrl)) {
                findViewById(AppResource.Id.scan_invite).setVisibility(View.GONE);
            } else {
                findViewById(AppResource.Id.scan_invite).setVisibility(View.VISIBLE);
            }
            // The count is padded with a space on each side.
            inviteNumView.setText(" " + String.valueOf(shareInfo.inviteCount) + " ");
            // The default banner is used both while loading and when loading fails.
            ImageLoader.displayImage(ShareAppMainAcitivity.this, bannerView, shareInfo.bannerUrl, AppResource.Drawable2.img_invite_default_banner, AppResource.Drawable2.img_invite_default_banner);
            if (shareInfo.rules != null && shareInfo.rules.size() != 0) {
                // At most three rules are shown inline. With five rules, for example, rows 0 to 2
                // are added and read_more carries all five to RulesActivity.
                if (shareInfo.rules.size() > 3) {
                    readMoreView.setVisibility(View.VISIBLE);
                    readMoreView.setTag(shareInfo.rules);
                    for (int i = 0; i < 3; i++) {
                        addRuleItem(i);
                    }
                } else {
                    for (int i = 0; i < shareInfo.rules.size(); i++) {
                        addRuleItem(i);
                    }
                }
            }
        }

    }

    /**
     * Reads the rule from the shareInfo field, not from a parameter. The size comes from
     * getDimensionPixelSize, so COMPLEX_UNIT_PX keeps it from being scaled a second time, and the
     * bottom padding spaces the rows apart.
     */
    private void addRuleItem(int i) {
        TextView ruleDetailView = new TextView(ShareAppMainAcitivity.this);
        ruleDetailView.setText(shareInfo.rules.get(i));
        ruleDetailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(AppResource.Dimen.x26));
        ruleDetailView.setTextColor(getResources().getColor(AppResource.Color2.invitation_text));
        ruleDetailView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(AppResource.Dimen.x30));
        ruleLayout.addView(ruleDetailView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the QR dialog if it is still open when the screen is destroyed.
        if (null != qrDialog && qrDialog.isShowing()) {
            qrDialog.dismiss();
        }
    }
}
