/*
 * Classic pull-down header with an arrow, a spinner, a hint and a last-update time. Two 150 ms
 * rotations flip the arrow up when release would refresh and back down when the pull drops below
 * that point. onStateChanged restores the baseline (arrow shown, spinner hidden) before the base
 * class handles the state, and onRefreshing swaps the arrow for the spinner.
 */
package com.raltero.view.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltero.view.R;

/**
 * 下拉刷新头部布局
 * 
 */
public class HeaderLoadingLayout extends LoadingLayout {
	
	/** 手势按钮 */
	private ImageView arrowImage;
	
	/** 滚动图标 */
	private ProgressBar progressBar;
	
	/** 提示文字 */
	private TextView hintTextView, timeTextView, lastUpdateTextView;
	
	/** 提示文字根布局 */
	private RelativeLayout headerContent;
	
	/** 箭头动画 */
	private Animation flipUpAnimation, flipDownAnimation;
	
	
	public HeaderLoadingLayout(Context context) {
		super(context);
		initViews(context);
	}
	
	public HeaderLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	
	private void initViews(Context context) {
		
		/* 提示包含根布局 */
		headerContent = (RelativeLayout) findViewById(R.id.pull_to_refresh_header_content);
		
		/* 手势箭头 */
		arrowImage = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
		
		/* 加载文本 */
		hintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		
		/* 下拉刷新的进度 */
		progressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
		
		/* 更新时间 */
		timeTextView = (TextView) findViewById(R.id.pull_to_refresh_header_time);

		/* 最近刷新时间 */
		lastUpdateTextView = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);
		
		// Turns the arrow from 0 to -180 degrees about its centre; fillAfter keeps it in the end
		// position, since a view animation otherwise snaps back when it finishes.
		flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setDuration(150);
		flipUpAnimation.setFillAfter(true);
		
		// Reverse of the flip-up, from -180 back to 0, also held at its end position.
		flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setDuration(150);
		flipDownAnimation.setFillAfter(true);
		
	}
	
	
	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// A null or empty label hides only the caption; the time text is still set, so it is
		// cleared to the same empty value.
		lastUpdateTextView.setVisibility(TextUtils.isEmpty(label) ? View.INVISIBLE : View.VISIBLE);
		timeTextView.setText(label);
	}
	
	@Override
	public int getContentSize() {
		if (null != headerContent) {
			return headerContent.getHeight();
		}
		return (int) (60 * getResources().getDisplayMetrics().density);
	}
	
	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		return LayoutInflater.from(context).inflate(R.layout.pull_updown_header, null);
	}
	
	@Override
	protected void onStateChanged(ILoadingLayout.State oldState, ILoadingLayout.State newState) {
		arrowImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		super.onStateChanged(oldState, newState);
	}

	@Override
	protected void onReset() {
		arrowImage.clearAnimation();
		hintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
	}

	@Override
	protected void onPullToRefresh() {
		// Flips down only when coming from RELEASE_TO_REFRESH; from RESET the arrow already points
		// down, and replaying the animation would make it jump.
		if (ILoadingLayout.State.RELEASE_TO_REFRESH == getPreState()) {
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipDownAnimation);
		}
		hintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
	}

	@Override
	protected void onReleaseToRefresh() {
		// Clearing first cancels a running flip-down so the flip-up always starts from its own 0
		// degrees.
		arrowImage.clearAnimation();
		arrowImage.startAnimation(flipUpAnimation);
		hintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
	}

	@Override
	protected void onRefreshing() {
		// The arrow's held rotation is cleared before it is hidden, so it points down again when
		// shown after the refresh.
		arrowImage.clearAnimation();
		arrowImage.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		hintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
	}
}
