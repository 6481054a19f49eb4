/*
 * Same footer scheme as the plain footer, but the spinner is a frame animation taken from an
 * ImageView's drawable instead of a ProgressBar. onStateChanged hides the image and the hint
 * before the base class handles the state. onReset stops the frames and onRefreshing restarts
 * them, so the animation runs only while the footer is refreshing.
 */
package com.raltero.view.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltero.view.R;

public class FooterLoadingLayoutForUhomeNew extends LoadingLayout {

    /** 滚动图标 */
    private ImageView progressImage;

    /** 提示文字 */
    private TextView hintTextView;

    /**
     * Filled once in initViews; the hooks below read the drawable from progressImage again each
     * time instead of using this field.
     */
    AnimationDrawable animationDrawable;

    public FooterLoadingLayoutForUhomeNew(Context context) {
        super(context);
        initViews(context);
    }

    public FooterLoadingLayoutForUhomeNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        progressImage = (ImageView) findViewById(R.id.pull_to_load_footer_progressbar);
        // The image's drawable must be an AnimationDrawable, otherwise this cast throws
        // ClassCastException during construction.
        animationDrawable = (AnimationDrawable) progressImage.getDrawable();

        /* 提示文字 */
        hintTextView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);

        /* 设置初始状态 */
        setState(ILoadingLayout.State.RESET);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        return LayoutInflater.from(context).inflate(R.layout.pull_updown_footer_for_uhome_new, null);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence charSequence) {
        // 上拉加载更多不需要显示更新时间
    }

    @Override
    public int getContentSize() {
        View view = findViewById(R.id.pull_to_load_footer_content);
        if (null != view) {
            return view.getHeight();
        }
		return (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onStateChanged(ILoadingLayout.State oldState, ILoadingLayout.State newState) {
        progressImage.setVisibility(GONE);
        hintTextView.setVisibility(View.INVISIBLE);
        super.onStateChanged(oldState, newState);
    }

    @Override
    protected void onReset() {
        AnimationDrawable anim = (AnimationDrawable) progressImage.getDrawable();
        if(anim.isRunning()){
            anim.stop();
        }
        hintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
    }

    @Override
    protected void onPullToRefresh() {
        hintTextView.setVisibility(VISIBLE);
        hintTextView.setText(R.string.pull_to_refresh_header_hint_normal2);
    }

    @Override
    protected void onReleaseToRefresh() {
        hintTextView.setVisibility(View.VISIBLE);
        hintTextView.setText(R.string.pull_to_refresh_header_hint_ready);

    }

    @Override
    protected void onRefreshing() {
        progressImage.setVisibility(View.VISIBLE);

        AnimationDrawable anim = (AnimationDrawable) progressImage.getDrawable();
        if(anim.isRunning()){
            anim.stop();
        }
        anim.start();
        hintTextView.setVisibility(View.VISIBLE);
        hintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
    }

    @Override
    protected void onNoMoreData() {
        hintTextView.setVisibility(View.VISIBLE);
        hintTextView.setText(R.string.pushmsg_center_no_more_msg);
    }
}
