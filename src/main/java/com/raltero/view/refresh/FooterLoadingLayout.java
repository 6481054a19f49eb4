/*
 * Footer for loading more rows under a list: it builds a footer layout holding a progress bar and
 * a hint line, and turns each refresh state into a visibility and text setting. onStateChanged
 * first hides both views and then hands the change to the base class, and the per-state hooks
 * below turn on only what their state needs.
 */
package com.raltero.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltero.view.R;

public class FooterLoadingLayout extends LoadingLayout {

	/** 提示文字 */
	private TextView hintTextView;
	
	/** 滚动图标 */
	private ProgressBar progressBar;
	
	public FooterLoadingLayout(Context context) {
		super(context);
		initViews(context);
	}
	
	public FooterLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	
	/**
	 * Views are looked up in the content built by createLoadingView, so this must run after the
	 * super constructor; the state is then set to RESET as the starting point.
	 */
	private void initViews(Context context) {
		progressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
		
		/* 提示文字 */
		hintTextView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
		
		/* 设置初始状态 */
		setState(ILoadingLayout.State.RESET);
	}
	
	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		return LayoutInflater.from(context).inflate(R.layout.pull_updown_footer, null);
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
		progressBar.setVisibility(View.GONE);
		hintTextView.setVisibility(View.INVISIBLE);
		super.onStateChanged(oldState, newState);
	}

	@Override
	protected void onReset() {
		hintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
	}

	@Override
	protected void onPullToRefresh() {
		hintTextView.setVisibility(View.VISIBLE);
		hintTextView.setText(R.string.pull_to_refresh_header_hint_normal2);
	}

	@Override
	protected void onReleaseToRefresh() {
		hintTextView.setVisibility(View.VISIBLE);
		hintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
		
	}

	@Override
	protected void onRefreshing() {
		progressBar.setVisibility(View.VISIBLE);
		hintTextView.setVisibility(View.VISIBLE);
		hintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
	}

	@Override
	protected void onNoMoreData() {
		hintTextView.setVisibility(View.VISIBLE);
		hintTextView.setText(R.string.pushmsg_center_no_more_msg);
	}
}
