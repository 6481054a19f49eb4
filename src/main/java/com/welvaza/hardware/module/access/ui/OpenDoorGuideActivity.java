/*
 * Guide screen about opening doors by phone, whose tip text depends on the user's authentication
 * status and type. The close button rotates out, and message 0, sent to the handler 200 ms later,
 * finishes the screen with a slide-down transition so the hide animation can play first. The other
 * taps open an explanation screen or the approval flow.
 */
package com.welvaza.hardware.module.access.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.user.UserManager;
import com.welvaza.hardware.AppResources;

/**
 * Description:同列表页面一样，有一个默认的闭合动画
 */
public class OpenDoorGuideActivity extends BaseActivity implements View.OnClickListener {

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0, sent after a close tap, ends the activity with the fade-in and
            // slide-out-to-bottom pair.
            if (msg.what == 0) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, AppResources.AnimRes.slide_out_to_bottom);
            }
        }
    };
    private TextView tipsView;
    private TextView nextView;
    private ImageView closeView;

    @Override
    protected void initView() {
        setContentView(AppResources.LayoutRes.open_door_guide_act);
        tipsView = (TextView) findViewById(AppResources.IdRes.tx_tips);
        nextView = (TextView) findViewById(AppResources.IdRes.next);
        closeView = (ImageView) findViewById(AppResources.IdRes.img_close);

    }

    @Override
    protected void initListener() {
        findViewById(AppResources.IdRes.known_open_door_container).setOnClickListener(this);
        closeView.setOnClickListener(this);
        nextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // User info must be present here, since authStatus is read from it without a null check.
        UserInfo user = UserManager.getInstance().getUserInfo();
        // Users whose authStatus is not "1" (any case) get tips02; authenticated users of type 5
        // get tips01 and a visible next button leading to the approval flow; other authenticated
        // users keep the layout's text.
        if (!"1".equalsIgnoreCase(user.authStatus)) {
            tipsView.setText(AppResources.StringRes.open_door_guide_tips02);
        } else if (5 == user.userType) {
            tipsView.setText(AppResources.StringRes.open_door_guide_tips01);
            nextView.setVisibility(View.VISIBLE);
            nextView.setText(AppResources.StringRes.open_door_guide_auth);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCloseVisibility(View.VISIBLE);
    }

    private void setCloseVisibility(int visibility) {
        // Acts only on a real change, so calling it with the current state starts no animation.
        if (closeView != null && closeView.getVisibility() != visibility) {
            closeView.setVisibility(visibility);
            Animation rotate;
            if (View.GONE == visibility) {
                rotate = AnimationUtils.loadAnimation(this, AppResources.AnimRes.button_rotate_hide);
                closeView.setAnimation(rotate);
            } else {
                rotate = AnimationUtils.loadAnimation(this, AppResources.AnimRes.button_rotate_display);
                closeView.setAnimation(rotate);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == AppResources.IdRes.img_close) {
            setCloseVisibility(View.GONE);
            // Finishing waits 200 ms so the hide rotation can be seen.
            handler.sendEmptyMessageDelayed(0, 200);
        } else if (i == AppResources.IdRes.known_open_door_container) {
            Intent intent = new Intent(this, UnderstandOpenDoorActivity.class);
            startActivity(intent);
        } else if (i == AppResources.IdRes.next) {
            IntentRouter.openApproveFlow(this);
        }
    }
}
