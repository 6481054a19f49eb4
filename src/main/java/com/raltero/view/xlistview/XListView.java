package com.raltero.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltero.view.R;
import com.raltero.view.refresh.HeaderLayoutThreeType;
import com.raltero.view.refresh.ILoadingLayout;

/**
 * The feed's list: pulling it down past its gradient header refreshes, and its footer loads more,
 * on a tap or, with auto loading, when the list is scrolled to its end. Once there is no more, a
 * bottom line can be shown, and a tap on it is handed to the listener.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Told of the refresh and load steps. */
	public interface IXListViewListener {
		/** The user pulled the header far enough and let go: a refresh by hand starts. */
		void onManualRefresh();

		/** Refresh: by hand or started by autoRefresh(). */
		void onRefresh();

		/** A refresh has ended and the header is closed. */
		void onRefreshComplete();

		/** Load more. */
		void onLoadMore();

		/** The bottom line was tapped. */
		void onBottomLineClick();
	}

	/** Told each scroll: (firstVisibleItem, visibleItemCount, totalItemCount, scrollState, scrollY). */
	public interface OnXScrollListener {
		void onXScrolling(int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState, int scrollY);
	}

	/** How long a refresh result stays in sight before the header closes on its own, in ms. */
	private static final int RESULT_SHOW_TIME = 1000;

	/** A finger's move is divided by this, so the header follows it with resistance. */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener listener;

	private OnXScrollListener scrollViewListener;

	private final LinearLayout headerContainer;

	private final HeaderLayoutThreeType header;

	private final View footerView;

	private final TextView footerHint;

	private final View footerProgress;

	private final TextView bottomLine;

	private boolean pullRefreshEnable = true;

	private boolean pullLoadEnable = true;

	private boolean autoLoadEnable = false;

	private boolean refreshAutoStopEnable = true;

	private boolean refreshing = false;

	private boolean loading = false;

	private float lastY = -1;

	private int scrollState = SCROLL_STATE_IDLE;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The header sits in a container whose height is the part pulled into sight.
		headerContainer = new LinearLayout(context);
		header = new HeaderLayoutThreeType(context);
		headerContainer.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		headerContainer.setGravity(android.view.Gravity.BOTTOM);
		headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerContainer, null, false);

		View footer = LayoutInflater.from(context).inflate(R.layout.rv_xlistview_footer, null);
		footerView = footer.findViewById(R.id.rv_xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.rv_xlistview_footer_hint);
		footerProgress = footer.findViewById(R.id.rv_xlistview_footer_progressbar);
		bottomLine = (TextView) footer.findViewById(R.id.rv_xlistview_bottom_line);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		bottomLine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBottomLineClick();
				}
			}
		});
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setOnScrollViewListener(OnXScrollListener listener) {
		this.scrollViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	/** With loading on, the footer offers more and is back at rest; off, it is hidden. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.rv_xlistview_footer_normal);
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (enable) {
			bottomLine.setVisibility(View.GONE);
		}
	}

	/** Loads more as soon as the list is scrolled to its end, without a tap. */
	public void setAutoLoadEnable(boolean enable) {
		autoLoadEnable = enable;
	}

	/** With it on, a refresh result shown by setStateRefresed ends the refresh a second later. */
	public void setRefreshAutoStopEnable(boolean enable) {
		refreshAutoStopEnable = enable;
	}

	public void setShowBottomLine(boolean show) {
		bottomLine.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Shows the result of a refresh, such as the number of new items, in the header. */
	public void setStateRefresed(String result) {
		header.setRefreshResult(result);
		if (refreshAutoStopEnable) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					stopRefresh();
				}
			}, RESULT_SHOW_TIME);
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Stops a refresh: the header closes and the listener's onRefreshComplete() is told. */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			header.setState(ILoadingLayout.State.RESET);
			setHeaderHeight(0);
			if (listener != null) {
				listener.onRefreshComplete();
			}
		}
	}

	/** Starts a refresh as a pull would, without telling onManualRefresh(): the header opens and onRefresh() is told. */
	public void autoRefresh() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		header.setState(ILoadingLayout.State.REFRESHING);
		setHeaderHeight(headerHeight());
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private int headerHeight() {
		int height = header.getContentSize();
		if (height <= 0) {
			header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = header.getMeasuredHeight();
		}
		return height;
	}

	private int visibleHeaderHeight() {
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContainer.setLayoutParams(lp);
	}

	private void startLoadMore() {
		if (loading || !pullLoadEnable) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.rv_xlistview_footer_loading);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (visibleHeaderHeight() > 0 || deltaY > 0)) {
				int height = visibleHeaderHeight() + (int) (deltaY / OFFSET_RADIO);
				setHeaderHeight(height);
				int contentHeight = headerHeight();
				header.onPull(contentHeight > 0 ? height / (float) contentHeight : 0);
				header.setState(height > contentHeight ? ILoadingLayout.State.RELEASE_TO_REFRESH
						: ILoadingLayout.State.PULL_TO_REFRESH);
				setSelection(0);
				return true;
			}
			break;
		default:
			lastY = -1;
			if (!refreshing && visibleHeaderHeight() > 0) {
				if (pullRefreshEnable && visibleHeaderHeight() > headerHeight()) {
					refreshing = true;
					header.setState(ILoadingLayout.State.REFRESHING);
					setHeaderHeight(headerHeight());
					if (listener != null) {
						listener.onManualRefresh();
						listener.onRefresh();
					}
				} else {
					header.setState(ILoadingLayout.State.RESET);
					setHeaderHeight(0);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (autoLoadEnable && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollViewListener != null) {
			View first = getChildAt(0);
			int scrollY = first == null ? 0 : -first.getTop();
			scrollViewListener.onXScrolling(firstVisibleItem, visibleItemCount, totalItemCount, scrollState, scrollY);
		}
	}
}
