/*
 * Pull-down header that draws a sun and a windmill scaled from the screen width. initViews sizes
 * and places these views once; onLayout measures the container's natural height into
 * contentHeight, which onPull, onReset and onRefreshing use. onPull raises the sun as the pull
 * grows. onRefreshing parks the sun at the top and swaps the still windmill for an animated one,
 * and resetToIdle swaps them back.
 */
package com.raltero.view.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltero.view.R;

import cn.raltero.framework.util.ScreenUtils;

/**
 * 下拉刷新头部布局
 */
public class HeaderLoadingLayoutForUhomeNew extends LoadingLayout {

    /** 头部布局 */
    private LinearLayout headerContainer;

    /** 太阳图标 */
    private ImageView sunImage;

    private ImageView windmillImage;

    private ImageView activeWindmillImage;

    /** 提示文字 */
    private TextView hintTextView;


    /**
     * Natural container height, measured on every layout pass in onLayout; it stays 0 until the
     * first layout, so hooks called earlier size with 0.
     */
    private int contentHeight;

    private AnimationDrawable windmillAnimation;

    public HeaderLoadingLayoutForUhomeNew(Context context) {
        super(context);
        initViews(context);
    }

    public HeaderLoadingLayoutForUhomeNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {

        headerContainer = (LinearLayout) findViewById(R.id.header_container);

        /* 加载文本 */
        hintTextView = (TextView) findViewById(R.id.header_hint_text);

        /* 下拉刷新头像动画 */
        sunImage = (ImageView) findViewById(R.id.animation_sun);
        windmillImage = (ImageView) findViewById(R.id.animation_windmill);
        activeWindmillImage = (ImageView) findViewById(R.id.animation_windmill_active);

        windmillAnimation = (AnimationDrawable) activeWindmillImage.getDrawable();

        // All sizes follow the screen width W; at W = 1080 the header content is 230 px high and
        // 1080 px wide.
        int headerContentHeight = (int)(ScreenUtils.getScreenWidth()*0.21333334F);
        int headerContentWidth = ScreenUtils.getScreenWidth();

        FrameLayout.LayoutParams headerContentParams = (FrameLayout.LayoutParams) sunImage.getLayoutParams();
        // At W = 1080 the sun is 54 px square, with left margin 1080*232/750 = 334 and top margin
        // 230*0.8 = 184.
        headerContentParams.height = (int)(ScreenUtils.getScreenWidth()*0.050666668F);
        headerContentParams.width = (int)(ScreenUtils.getScreenWidth()*0.050666668F);
        headerContentParams.setMargins((int)(ScreenUtils.getScreenWidth()*232/750F), (int) (headerContentHeight*0.8F), 0, 0);
        sunImage.setLayoutParams(headerContentParams);

        LinearLayout.LayoutParams headerHeaderParams = (LinearLayout.LayoutParams)findViewById(R.id.header_content).getLayoutParams();
        headerHeaderParams.height = headerContentHeight;
        headerHeaderParams.width = ScreenUtils.getScreenWidth();
        findViewById(R.id.header_content).setLayoutParams(headerHeaderParams);

        FrameLayout.LayoutParams windowParams = (FrameLayout.LayoutParams) windmillImage.getLayoutParams();
        // At W = 1080 the windmill is 164 px square, with left margin 1080/750*341 = 491 and top
        // margin 230/160*19 = 27.
        windowParams.height = (int)(ScreenUtils.getScreenWidth()*0.152F);
        windowParams.width = (int)(ScreenUtils.getScreenWidth()*0.152F);
        windowParams.setMargins((int)(headerContentWidth/750F*341.0F), (int)(headerContentHeight/160F*19F), 0, 0);
        windmillImage.setLayoutParams(windowParams);

        // Given the same size and margins as the still windmill, so the two overlap exactly and
        // swapping visibility does not move the picture.
        FrameLayout.LayoutParams windowActiveParams = (FrameLayout.LayoutParams) activeWindmillImage.getLayoutParams();
        windowActiveParams.height = (int)(ScreenUtils.getScreenWidth()*0.152F);
        windowActiveParams.width = (int)(ScreenUtils.getScreenWidth()*0.152F);
        windowActiveParams.setMargins((int)(headerContentWidth/750F*341.0F), (int)(headerContentHeight/160F*19F), 0, 0);
        activeWindmillImage.setLayoutParams(windowActiveParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        headerContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        contentHeight = headerContainer.getMeasuredHeight();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public int getContentSize() {
        if (headerContainer != null) {
            return headerContainer.getHeight();
        } else {
            return (int) (60 * getResources().getDisplayMetrics().density);
        }
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        return LayoutInflater.from(context).inflate(R.layout.pull_updown_header_for_uhome_new, null);
    }

    @Override
    protected void onStateChanged(ILoadingLayout.State oldState, ILoadingLayout.State newState) {
        super.onStateChanged(oldState, newState);
    }

    @Override
    protected void onReset() {
        FrameLayout.LayoutParams headerContainerParams = (FrameLayout.LayoutParams) headerContainer.getLayoutParams();
        headerContainerParams.height = contentHeight;
        headerContainer.setLayoutParams(headerContainerParams);
        resetToIdle();
        hintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
    }

    @Override
    public void onPull(float scrollProgress) {
        // Skipped during and right after a refresh. Below 1 the sun's top margin is 0.9*h -
        // p*0.8*h: with h = 230, p = 0 gives 207 and p = 0.5 gives 115, so the sun rises as the
        // pull grows. Past 1 nothing changes.
        if (getState().equals(ILoadingLayout.State.REFRESHING) || getPreState().equals(ILoadingLayout.State.REFRESHING)) {
            return;
        }
        if (scrollProgress < 1) {
            FrameLayout.LayoutParams sunParams = (FrameLayout.LayoutParams) sunImage.getLayoutParams();
            sunParams.setMargins((int)(ScreenUtils.getScreenWidth()*232/750F), (int) (contentHeight * 0.9 - scrollProgress * contentHeight * 0.8), 0, 0);
            sunImage.setLayoutParams(sunParams);
        } else if (scrollProgress == 1) {
            FrameLayout.LayoutParams headerContentParams = (FrameLayout.LayoutParams) headerContainer.getLayoutParams();
            headerContentParams.height = contentHeight;
            headerContainer.setLayoutParams(headerContentParams);

            FrameLayout.LayoutParams sunParams = (FrameLayout.LayoutParams) sunImage.getLayoutParams();
            sunParams.setMargins((int)(ScreenUtils.getScreenWidth()*232/750F), (int) (contentHeight * 0.1), 0, 0);
            sunImage.setLayoutParams(sunParams);
        }
    }

    @Override
    protected void onPullToRefresh() {
        resetToIdle();
        hintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
    }

    @Override
    protected void onReleaseToRefresh() {
        hintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
    }

    @Override
    protected void onRefreshing() {

        FrameLayout.LayoutParams sunParams = (FrameLayout.LayoutParams) sunImage.getLayoutParams();
        // Same position as a full pull (about 10% of contentHeight), so the sun stays at the top
        // during a refresh even when the gesture ended early.
        sunParams.setMargins((int)(ScreenUtils.getScreenWidth()*232/750F), (int) (contentHeight * 0.9 - 1 * contentHeight * 0.8), 0, 0);
        sunImage.setLayoutParams(sunParams);

        showLoading();
        hintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
    }

    private void showLoading() {
        // The running check keeps frames that are already playing from being restarted.
        FrameLayout.LayoutParams headerLoadingImageParams = (FrameLayout.LayoutParams) headerContainer.getLayoutParams();
        headerLoadingImageParams.height = contentHeight;
        headerContainer.setLayoutParams(headerLoadingImageParams);
        windmillImage.setVisibility(View.INVISIBLE);
        activeWindmillImage.setVisibility(View.VISIBLE);
        if (!windmillAnimation.isRunning()) {
            windmillAnimation.start();
        }
    }

    private void resetToIdle() {
        // Shows the still windmill and stops the animated one, undoing showLoading.
        windmillImage.setVisibility(VISIBLE);
        activeWindmillImage.setVisibility(View.INVISIBLE);
        if (windmillAnimation.isRunning()) {
            windmillAnimation.stop();
        }
    }
}
