/*
 * Pull-down header where one image stretches with the pull and is swapped for a frame animation
 * while refreshing. The image's natural size is measured once at construction and serves as both
 * the header size and the size restored on reset and refresh. onPull stretches only the height
 * when the pull goes past full size and does nothing during or right after a refresh. showProgress
 * and resetToArrow are the two visual modes and also start and stop the frames.
 */
package com.raltero.view.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltero.view.R;

/**
 * 下拉刷新头部布局
 * 
 */
public class HeaderLoadingLayoutForUhome extends LoadingLayout {

	/** 下拉图标和加载动画图标 */
	private ImageView firstImage, progressImage;

	/** 提示文字 */
	private TextView hintTextView;

	/** 提示文字根布局 */
	private RelativeLayout headerContent;

	private AnimationDrawable progressAnimation;

	/**
	 * The image's own size from the unconstrained measure in initViews; both stay 0 if the image
	 * has no content to measure.
	 */
	private int contentWidth, contentHeight;

	public HeaderLoadingLayoutForUhome(Context context) {
		super(context);
		initViews(context);
	}

	public HeaderLoadingLayoutForUhome(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {

		/* 提示包含根布局 */
		headerContent = (RelativeLayout) findViewById(R.id.pull_to_refresh_header_content);

		/* 加载文本 */
		hintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);

		/* 下拉刷新头像动画 */
		firstImage = (ImageView) findViewById(R.id.pull_to_refresh_header_first);
		progressImage = (ImageView) findViewById(R.id.pull_to_refresh_header_progressbar);
		progressAnimation = (AnimationDrawable) progressImage.getDrawable();

		// UNSPECIFIED specs let the image report its natural size before it is attached or laid
		// out.
		firstImage.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		contentHeight = firstImage.getMeasuredHeight();
		contentWidth = firstImage.getMeasuredWidth();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
	}

	@Override
	public int getContentSize() {
		// Uses the measured image height when it is positive, otherwise 60 dp, e.g. 120 px at
		// density 2.0.
		if(contentHeight>0){
			return contentHeight;
		}
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		return LayoutInflater.from(context).inflate(R.layout.pull_updown_header_for_uhome, null);
	}

	@Override
	protected void onStateChanged(ILoadingLayout.State oldState, ILoadingLayout.State newState) {
		super.onStateChanged(oldState, newState);
	}

	@Override
	protected void onReset() {
		RelativeLayout.LayoutParams headerContentParams = (RelativeLayout.LayoutParams) firstImage.getLayoutParams();
		headerContentParams.height = contentHeight;
		headerContentParams.width = contentWidth;
		firstImage.setLayoutParams(headerContentParams);
		resetToArrow();
		hintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
	}

	@Override
	public void onPull(float scrollProgress) {
		// Ignored during a refresh and for the state right after one, so the spinner keeps its
		// size. Only a pull past full size stretches the height: contentHeight 100 and progress
		// 1.5 give 150, while the width stays fixed. Below 1 the size is left unchanged.
		if (getState().equals(ILoadingLayout.State.REFRESHING)||getPreState().equals(ILoadingLayout.State.REFRESHING)) {
			return;
		}
		if (scrollProgress > 1) {
			RelativeLayout.LayoutParams headerContentParams = (RelativeLayout.LayoutParams) firstImage.getLayoutParams();
			headerContentParams.height = (int) (contentHeight * scrollProgress);
			headerContentParams.width = contentWidth;
			firstImage.setLayoutParams(headerContentParams);

		}
	}

	@Override
	protected void onPullToRefresh() {
		resetToArrow();
		hintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
	}

	@Override
	protected void onReleaseToRefresh() {
		hintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
	}

	@Override
	protected void onRefreshing() {
		showProgress();
		hintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
	}

	private void showProgress() {
		// Restores the measured size, hides the stretch image and shows the spinner; the running
		// check avoids restarting frames that are already playing.
		RelativeLayout.LayoutParams headerContentParams = (RelativeLayout.LayoutParams) firstImage.getLayoutParams();
		headerContentParams.height = contentHeight;
		headerContentParams.width = contentWidth;
		firstImage.setLayoutParams(headerContentParams);
		firstImage.setVisibility(View.INVISIBLE);
		progressImage.setVisibility(View.VISIBLE);
		if (!progressAnimation.isRunning()) {
			progressAnimation.start();
		}
	}

	private void resetToArrow() {
		// Reverse of showProgress: image back and spinner hidden, with its frames stopped.
		firstImage.setVisibility(VISIBLE);
		progressImage.setVisibility(View.INVISIBLE);
		if (progressAnimation.isRunning()) {
			progressAnimation.stop();
		}
	}
}
