/*
 * Shows a prize or points notice. initEvent reads the notice type and id from the intent and picks
 * which bottom buttons are visible. initData asks for the notice details with action 3044, sending
 * the notice id and the current user id. onResponse fills in the banner, the title and the HTML
 * description. The HTML is parsed on a worker thread because its image getter fetches each
 * embedded image over the network synchronously, and the result is posted back with runOnUiThread.
 * winningInfo stays null until a successful response, and the two action buttons ignore taps until
 * then.
 */
package com.welvaza.base.module.owner.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.module.owner.model.WinnerRecordParser;
import com.welvaza.base.module.owner.request.WinnerRecordApi;
import com.welvaza.base.user.UserManager;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * \file WinningNoticeActivity.java
 * \brief 中奖通知界面
 */

public class WinningNoticeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView bannerView;
    private TextView titleView;
    private TextView descView;
    private TextView lookForwardView;
    private TextView acceptPrizeView;
    private ImageView backButton;

    /**
     * Null until a 3044 response succeeds with data.
     */
    WinnerRecordParser winningInfo; // 中奖通知详情
    String noticeType; // notification type
    String noticeId;// notification id

    @Override
    protected void initView() {
        this.setContentView(AppResource.Layout.owner_winning_notice_activity);
        bannerView = (ImageView) findViewById(AppResource.Id.winning_banner);
        titleView = (TextView) findViewById(AppResource.Id.winning_title);
        descView = (TextView) findViewById(AppResource.Id.winning_desc);
        lookForwardView = (TextView) findViewById(AppResource.Id.look_forward);
        acceptPrizeView = (TextView) findViewById(AppResource.Id.go_accept_prize);
        backButton = (ImageView) findViewById(AppResource.Id.btn_back);
        lookForwardView.setOnClickListener(this);
        acceptPrizeView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Map<String, Object> params = new HashMap<String, Object>();
        // noticeId is filled from the intent in initEvent; the request sends whatever value the
        // field holds when this method runs.
        params.put("noticeId", noticeId);
        params.put("userId", UserManager.getInstance().getUserInfo().userId);
        sendRequest(WinnerRecordApi.getInstance(), 3044, params);
    }

    @Override
    protected void initEvent() {
        // extra_data1 carries the notice type and extra_data2 the notice id.
        noticeType = getIntent().getStringExtra("extra_data1");
        noticeId = getIntent().getStringExtra("extra_data2");
        // A topic prize hides the accept row and an activity prize shows it. A points change and
        // every other type hide the whole bottom menu.
        if ("C_PUSH_NOTICE_PRIZE_TOPIC".equals(noticeType)) { //中奖话题活动
            findViewById(AppResource.Id.go_accept_prize_ll).setVisibility(View.GONE);
        } else if ("C_PUSH_NOTICE_PRIZE_ACTIVITY".equals(noticeType)) {//中奖活动
            findViewById(AppResource.Id.go_accept_prize_ll).setVisibility(View.VISIBLE);
        } else if ("C_PUSH_NOTICE_INTEGRAL".equals(noticeType)) { //积分变更
            findViewById(AppResource.Id.bottom_menu).setVisibility(View.GONE);
        } else { //其他类型
            findViewById(AppResource.Id.bottom_menu).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResource.Id.look_forward) {
            // Does nothing until the details have loaded. Only the two prize types open a target
            // screen; the related id goes under a different extra key for each.
            if (winningInfo != null) {
                if ("C_PUSH_NOTICE_PRIZE_TOPIC".equals(noticeType)) { // 中奖话题活动
                    try {
                        Intent intent = new Intent("cn.raltero.uhome.action.TOPIC_DETAIL");
                        intent.putExtra("topic_id", winningInfo.getRelatedId());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("C_PUSH_NOTICE_PRIZE_ACTIVITY".equals(noticeType)) { // 中奖活动
                    try {
                        Intent intent = new Intent(
                                "cn.raltero.uhome.action.ACT_MANAGE_DETAIL");
                        intent.putExtra("extra_data1", winningInfo.getRelatedId());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (id == AppResource.Id.go_accept_prize) {
            if (winningInfo != null) {
                // Status "1" opens the record details by record id; any other status shows a tip
                // instead.
                if (winningInfo.getStatus().equals("1")) {
                    Intent intentDetail = new Intent(WinningNoticeActivity.this, WinningRecordDetailsActivity.class);
                    intentDetail.putExtra("extra_data1", winningInfo.getRecordId());
                    startActivity(intentDetail);
                } else {
                    showToast(AppResource.Str.winning_notice_tip);
                }
            }
        } else if (id == AppResource.Id.btn_back) {
            finish();
        }
    }

    @Override
    protected void onRequestFailed(Request request, Response response) {
        super.onRequestFailed(request, response);

    }

    @Override
    protected void onResponse(final Request request, Response response) {
        super.onResponse(request, response);
        // Only action 3044 is handled. A non-zero result code shows the server's description as a
        // toast.
        if (request.getActionId() == 3044) {
            if (response.getResultCode() == 0) {
                winningInfo = (WinnerRecordParser) response.getResultData();
                if (null != winningInfo) {
                    final String imgSrc = winningInfo.getImageUrl();
                    final String title = winningInfo.getTitle();
                    final String desc = winningInfo.getContent();
                    // The image path from the response is appended to a fixed host, and the
                    // default banner drawable is passed alongside it.
                    ImageLoader.displayImage(this, bannerView, "https://pic.community.example" + imgSrc, AppResource.Drawable2.ad_default_688x180_small);
                    titleView.setText(title);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Html.fromHtml calls the getter once per image tag, which blocks on
                            // the download, so this work stays off the main thread.
                            final Spanned fromHtml = Html.fromHtml(desc, new Html.ImageGetter() {

                                @Override
                                public Drawable getDrawable(String source) {
                                    InputStream is = null;
                                    try {
                                        URL url = new URL(source);
                                        is = (InputStream) url.getContent();
                                        Drawable d = Drawable.createFromStream(is, "src");
                                        int w = d.getIntrinsicWidth();
                                        int h = d.getIntrinsicHeight();
                                        // Images are scaled to the screen width minus two x30
                                        // margins while keeping the aspect ratio. Example: a
                                        // 600x300 image on a 1080px screen with 30px margins gives
                                        // sw = 1020 and f = 300*1020/600 = 510, so the bounds are
                                        // 1020x510.
                                        int sw = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(AppResource.Dimension.x30) * 2;// 屏幕宽度减去两侧边距
                                        float f = ((float) (h * sw)) / w;
                                        d.setBounds(0, 0, sw, (int) f);
                                        is.close();
                                        return d;
                                    } catch (Exception e) {
                                    }
                                    // Reached after any exception while loading or measuring an
                                    // image; that image then gets null instead of a drawable.
                                    return null;
                                }
                            }, null);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Views may only be changed on the UI thread, hence the post
                                    // back.
                                    descView.setText(fromHtml);
                                }
                            });
                        }
                    }).start();
                }
            } else {
                showToast(response.getResultDesc());
            }
        }
    }

}
