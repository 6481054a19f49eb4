package com.raltero.view.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.raltero.view.recyclerview.CustomRecyclerView;

/**
 * A CustomRecyclerView that refreshes when pulled down and loads more when pulled up or, with
 * scroll loading, when it stops at its end.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<CustomRecyclerView> {

	public PullToRefreshRecyclerView(Context context) {
		this(context, null);
	}

	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected CustomRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		CustomRecyclerView recyclerView = new CustomRecyclerView(context);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView view, int newState) {
				if (isScrollLoadEnabled() && newState == RecyclerView.SCROLL_STATE_IDLE && isReadyForPullUp()) {
					startLoading();
				}
			}
		});
		return recyclerView;
	}

	/** Extra scroll listener of the list. */
	public void setOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
		getRefreshableView().addOnScrollListener(scrollListener);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return !getRefreshableView().canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullUp() {
		return !getRefreshableView().canScrollVertically(1);
	}
}
