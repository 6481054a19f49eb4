package com.raltero.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down and loads more when pulled up or, with scroll
 * loading, when it is scrolled to its end. Scroll loading shows a footer at the end of the list
 * unless setScrollLoadFooter(false).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements OnScrollListener {

	private ListView listView;

	/** The footer inside the list, for scroll loading; made when scroll loading is first set. */
	private LoadingLayout loadMoreFooterLayout;

	private OnScrollListener scrollListener;

	private boolean noMoreData;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		listView = newListView(context, attrs);
		listView.setOnScrollListener(this);
		return listView;
	}

	/** The list that this view holds; a subclass may hold a subclass of ListView. */
	protected ListView newListView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	/** Extra scroll listener of the list, told after this view has read the scroll. */
	public void setOnScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled && loadMoreFooterLayout == null) {
			loadMoreFooterLayout = new FooterLoadingLayout(getContext());
		}
		showLoadMoreFooter(scrollLoadEnabled && isScrollLoadFooter());
	}

	@Override
	public void setScrollLoadFooter(boolean scrollLoadFooter) {
		super.setScrollLoadFooter(scrollLoadFooter);
		showLoadMoreFooter(isScrollLoadEnabled() && scrollLoadFooter);
	}

	private void showLoadMoreFooter(boolean show) {
		if (loadMoreFooterLayout == null) {
			return;
		}
		boolean added = loadMoreFooterLayout.getParent() != null;
		if (show && !added) {
			listView.addFooterView(loadMoreFooterLayout, null, false);
		} else if (!show && added) {
			listView.removeFooterView(loadMoreFooterLayout);
		}
	}

	/**
	 * With no more data the footers say so, and neither a pull nor a scroll loads, until this is
	 * set true again.
	 */
	public void setHasMoreData(boolean hasMoreData) {
		noMoreData = !hasMoreData;
		ILoadingLayout.State state = hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA;
		if (loadMoreFooterLayout != null) {
			loadMoreFooterLayout.setState(state);
		}
		LoadingLayout footer = getFooterLoadingLayout();
		if (footer != null) {
			footer.setState(state);
		}
	}

	@Override
	protected void startLoading() {
		if (noMoreData) {
			return;
		}
		super.startLoading();
		if (loadMoreFooterLayout != null) {
			loadMoreFooterLayout.setState(ILoadingLayout.State.REFRESHING);
		}
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		if (loadMoreFooterLayout != null && !noMoreData) {
			loadMoreFooterLayout.setState(ILoadingLayout.State.RESET);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (listView.getFirstVisiblePosition() == 0 && listView.getChildCount() > 0) {
			return listView.getChildAt(0).getTop() >= listView.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int lastItemPosition = adapter.getCount() - 1;
		if (listView.getLastVisiblePosition() >= lastItemPosition && listView.getChildCount() > 0) {
			View lastVisibleChild = listView.getChildAt(listView.getChildCount() - 1);
			return lastVisibleChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
		}
		return false;
	}

	/** Loads more when scroll loading is on and the list stops or flings at its end. */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isScrollLoadEnabled() && !noMoreData
				&& (scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING)
				&& isReadyForPullUp()) {
			startLoading();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
