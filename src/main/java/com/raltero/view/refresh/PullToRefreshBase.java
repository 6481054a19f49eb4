/*
 * Runs the pull gesture and its state machine for a header and a footer around a view that the
 * subclass makes. onInterceptTouchEvent takes over a vertical move once the view is at its top or
 * end. onTouchEvent turns moves into scrolls of this layout through pullHeaderLayout or
 * pullFooterLayout, which arm RELEASE_TO_REFRESH past the header or footer height. On release,
 * startRefreshing or startLoading marks REFRESHING and calls the listener after the slide.
 * pullDownState and pullUpState decide what a release and the complete calls do.
 */
package com.raltero.view.refresh;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A view of type T (a list, a scroll view, ...) between a header and a footer that are pulled
 * into sight. Pulling the header down past its height and letting go refreshes; pulling the
 * footer up the same way loads more. Either calls the OnRefreshListener, and the caller ends it
 * with onPullDownRefreshComplete or onPullUpRefreshComplete.
 * <p>
 * The header sits above and the footer below the view, hidden by negative paddings; a pull
 * scrolls this layout so they come into sight.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Told when the header is let go to refresh (down) or the footer to load more (up). */
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How long the header or footer takes to slide into place, in ms. */
	static final int SCROLL_DURATION = 150;

	/** A finger's move is divided by this, so the header follows it with resistance. */
	private static final float OFFSET_RADIO = 2.5f;

	/**
	 * Raw type, so a listener of any view type can be stored.
	 */
	private OnRefreshListener refreshListener;

	private LoadingLayout headerLayout;

	private LoadingLayout footerLayout;

	/**
	 * Pull thresholds in pixels; 0 until refreshLoadingViewsSize first runs, after the first size
	 * change.
	 */
	private int headerHeight;

	private int footerHeight;

	private boolean pullRefreshEnabled = true;

	/**
	 * Pull-down refresh is on by default, pull-up loading off.
	 */
	private boolean pullLoadEnabled = false;

	private boolean scrollLoadEnabled = false;

	private boolean scrollLoadFooter = true;

	/**
	 * True once the current gesture has been taken as a pull; it keeps interception on and lets
	 * onTouchEvent's release logic run.
	 */
	private boolean isHandledTouchEvent = false;

	/**
	 * Set to -1 here and by resetScrollState; each ACTION_DOWN replaces it with the touch's y.
	 */
	private float lastMotionY = -1;

	private int touchSlop;

	/**
	 * Kept apart from the layouts' states; these alone decide isPullRefreshing and isPullLoading.
	 */
	private ILoadingLayout.State pullDownState = ILoadingLayout.State.NONE;

	private ILoadingLayout.State pullUpState = ILoadingLayout.State.NONE;

	T refreshableView;

	private FrameLayout refreshableViewWrapper;

	/**
	 * The one scroll animation under way; smoothScrollTo stops it before starting another.
	 */
	private SmoothScrollRunnable smoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		// The distance a finger must move before a move counts as a scroll rather than a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// These factory methods run inside this constructor, so a subclass's own fields are still
		// unset when they run.
		headerLayout = createHeaderLoadingLayout(context, attrs);
		footerLayout = createFooterLoadingLayout(context, attrs);
		refreshableView = createRefreshableView(context, attrs);

		refreshableViewWrapper = new FrameLayout(context);
		refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// With the paddings below, the weight gives the view this layout's own height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
		if (headerLayout != null) {
			// Index 0 puts the header above the view.
			addView(headerLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		addView(refreshableViewWrapper, params);
		if (footerLayout != null) {
			addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/** The view that is refreshed, made once by the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its top, so a downward pull reveals the header. */
	protected abstract boolean isReadyForPullDown();

	/** True when the view shows its end, so an upward pull reveals the footer. */
	protected abstract boolean isReadyForPullUp();

	/**
	 * A subclass may return null to drop the header; isPullRefreshEnabled then reports false.
	 */
	protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
		return new HeaderLoadingLayout(context);
	}

	/**
	 * Returning null drops the footer the same way for isPullLoadEnabled.
	 */
	protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
		return new FooterLoadingLayout(context);
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public LoadingLayout getHeaderLoadingLayout() {
		return headerLayout;
	}

	public LoadingLayout getFooterLoadingLayout() {
		return footerLayout;
	}

	public void setOnRefreshListener(OnRefreshListener<?> refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
	}

	/** Loading more when the view is scrolled to its end, without a pull. */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		this.scrollLoadEnabled = scrollLoadEnabled;
	}

	/** Whether a view that loads on scrolling shows a loading footer at its end. */
	public void setScrollLoadFooter(boolean scrollLoadFooter) {
		this.scrollLoadFooter = scrollLoadFooter;
	}

	public boolean isPullRefreshEnabled() {
		// Also false when the header factory returned null, whatever the flag says.
		return pullRefreshEnabled && headerLayout != null;
	}

	public boolean isPullLoadEnabled() {
		return pullLoadEnabled && footerLayout != null;
	}

	public boolean isScrollLoadEnabled() {
		return scrollLoadEnabled;
	}

	public boolean isScrollLoadFooter() {
		return scrollLoadFooter;
	}

	public boolean isPullRefreshing() {
		return pullDownState == ILoadingLayout.State.REFRESHING;
	}

	public boolean isPullLoading() {
		return pullUpState == ILoadingLayout.State.REFRESHING;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		if (headerLayout != null) {
			headerLayout.setLastUpdatedLabel(label);
		}
		if (footerLayout != null) {
			footerLayout.setLastUpdatedLabel(label);
		}
	}

	/**
	 * Refreshes as if the header had been pulled and let go, after delayMillis: the header slides
	 * into sight (at once unless smoothScroll) and the listener's onPullDownToRefresh is called.
	 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		// Posted, so even with delayMillis 0 it runs from the message queue, after any pending
		// layout, when the heights can be read.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLoadingViewsSize();
				// Does nothing when a refresh is already under way, so the listener is not called
				// twice.
				startRefreshing();
				// A negative scroll moves the content down and shows the header at its full
				// height.
				smoothScrollTo(-headerHeight, smoothScroll ? SCROLL_DURATION : 0);
			}
		}, delayMillis);
	}

	/** Ends a refresh: the header goes back to rest and out of sight. */
	public void onPullDownRefreshComplete() {
		// Does nothing unless a refresh is under way, so a repeated call changes nothing.
		if (isPullRefreshing()) {
			pullDownState = ILoadingLayout.State.RESET;
			headerLayout.setState(ILoadingLayout.State.RESET);
			smoothScrollTo(0, SCROLL_DURATION);
		}
	}

	/** Ends a load: the footer goes back to rest and out of sight. */
	public void onPullUpRefreshComplete() {
		if (isPullLoading()) {
			pullUpState = ILoadingLayout.State.RESET;
			footerLayout.setState(ILoadingLayout.State.RESET);
			smoothScrollTo(0, SCROLL_DURATION);
		}
	}

	/** Drops a pull under way and brings the header and footer back to where they rest. */
	public void resetScrollState() {
		isHandledTouchEvent = false;
		lastMotionY = -1;
		if (isPullRefreshing()) {
			// A refresh under way keeps its header in sight and a load keeps its footer; otherwise
			// both go out of sight.
			smoothScrollTo(-headerHeight, SCROLL_DURATION);
		} else if (isPullLoading()) {
			smoothScrollTo(footerHeight, SCROLL_DURATION);
		} else {
			smoothScrollTo(0, SCROLL_DURATION);
		}
	}

	/** Ends a load that is under way without waiting for onPullUpRefreshComplete. */
	public void resetLoadState() {
		// Does nothing when no load is under way.
		onPullUpRefreshComplete();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// After this layout pass the header and footer have their sizes.
		post(new Runnable() {
			@Override
			public void run() {
				refreshLoadingViewsSize();
			}
		});
	}

	/** Reads the header's and footer's heights and hides them under negative paddings. */
	private void refreshLoadingViewsSize() {
		// Example: a header whose content is 60 px tall must be scrolled past 60 px before letting
		// go refreshes.
		headerHeight = contentSize(headerLayout);
		footerHeight = contentSize(footerLayout);
		// The paddings hide the whole measured height, while the thresholds use the content
		// height, which can be smaller.
		int top = headerLayout == null ? 0 : headerLayout.getMeasuredHeight();
		int bottom = footerLayout == null ? 0 : footerLayout.getMeasuredHeight();
		// Set only on a change, since setPadding asks for a new layout.
		if (getPaddingTop() != -top || getPaddingBottom() != -bottom) {
			setPadding(getPaddingLeft(), -top, getPaddingRight(), -bottom);
		}
	}

	private static int contentSize(LoadingLayout layout) {
		if (layout == null) {
			return 0;
		}
		int size = layout.getContentSize();
		// Falls back when the content is not laid out yet or hidden, so its height reads 0.
		return size > 0 ? size : layout.getMeasuredHeight();
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// With neither pull possible the children get every event.
		if (!isPullLoadEnabled() && !isPullRefreshEnabled()) {
			return false;
		}
		int action = event.getAction();
		// The gesture is over: clear the flag and leave the event to the children.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isHandledTouchEvent = false;
			return false;
		}
		// Once a pull is taken, every later event of the gesture is intercepted and goes to
		// onTouchEvent.
		if (action != MotionEvent.ACTION_DOWN && isHandledTouchEvent) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A down is never intercepted, so children still get taps and their own scrolls.
			lastMotionY = event.getY();
			isHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - lastMotionY;
			// A move shorter than the touch slop stays with the view, unless the header or
			// footer is already in sight.
			if (Math.abs(deltaY) > touchSlop || getScrollY() != 0) {
				// The start point moves only past the slop, so the first delta in onTouchEvent is
				// measured from here.
				lastMotionY = event.getY();
				// Down on a view at its top pulls the header, up on a view at its end the footer.
				if (isPullRefreshEnabled() && isReadyForPullDown() && (getScrollY() < 0 || deltaY > 0)) {
					isHandledTouchEvent = true;
				} else if (isPullLoadEnabled() && isReadyForPullUp() && (getScrollY() > 0 || deltaY < 0)) {
					isHandledTouchEvent = true;
				}
			}
			break;
		default:
			break;
		}
		return isHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch that no child takes comes here: keep the gesture, it may become a pull.
			lastMotionY = ev.getY();
			isHandledTouchEvent = false;
			// The down is claimed only when a pull is possible, so later moves of this gesture
			// come here.
			handled = isPullRefreshEnabled() || isPullLoadEnabled();
			break;
		case MotionEvent.ACTION_MOVE:
			// Any move that reaches here counts as a pull, so the release logic runs on up.
			isHandledTouchEvent = true;
			float deltaY = ev.getY() - lastMotionY;
			lastMotionY = ev.getY();
			int scrollY = getScrollY();
			// A negative scrollY means the header already shows, so moves either way adjust it; at
			// 0 only a downward move starts it.
			if (isPullRefreshEnabled() && isReadyForPullDown() && (scrollY < 0 || (scrollY == 0 && deltaY > 0))) {
				// Example: a 100 px finger move down scrolls 40 px, so a 60 px header needs 150 px
				// of finger travel before letting go refreshes.
				pullHeaderLayout(deltaY / OFFSET_RADIO);
			} else if (isPullLoadEnabled() && isReadyForPullUp() && (scrollY > 0 || (scrollY == 0 && deltaY < 0))) {
				pullFooterLayout(deltaY / OFFSET_RADIO);
			}
			handled = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (isHandledTouchEvent) {
				isHandledTouchEvent = false;
				// A negative scroll means the header shows, a positive one the footer.
				if (getScrollY() < 0) {
					if (pullDownState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
						// After startRefreshing the state is REFRESHING, so resetHeaderLayout
						// holds the header in sight instead of hiding it.
						startRefreshing();
						handled = true;
					}
					resetHeaderLayout();
				} else if (getScrollY() > 0) {
					if (pullUpState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
						startLoading();
						handled = true;
					}
					// Same order as the header: a started load keeps the footer in sight at its
					// height.
					resetFooterLayout();
				}
			}
			break;
		default:
			break;
		}
		return handled;
	}

	/** Moves the header by delta (down is positive) and shows whether letting go refreshes. */
	private void pullHeaderLayout(float delta) {
		// A downward delta is positive, so subtracting it makes the scroll more negative and shows
		// more header; clamping at 0 keeps the footer hidden.
		int scrollY = getScrollY() - (int) delta;
		if (scrollY > 0) {
			scrollY = 0;
		}
		scrollTo(0, scrollY);
		int pulled = Math.abs(scrollY);
		if (headerHeight > 0) {
			// Skipped while the height is still 0, before the first size pass.
			headerLayout.onPull(pulled / (float) headerHeight);
		}
		// During a refresh the header can be moved but its state stays REFRESHING.
		if (!isPullRefreshing()) {
			// A pull equal to the height stays PULL_TO_REFRESH; only a pull beyond it arms the
			// refresh.
			pullDownState = pulled > headerHeight ? ILoadingLayout.State.RELEASE_TO_REFRESH
					: ILoadingLayout.State.PULL_TO_REFRESH;
			headerLayout.setState(pullDownState);
		}
	}

	/** Moves the footer by delta (up is negative) and shows whether letting go loads. */
	private void pullFooterLayout(float delta) {
		// Clamped at 0 so that this pull never shows the header.
		int scrollY = getScrollY() - (int) delta;
		if (scrollY < 0) {
			scrollY = 0;
		}
		scrollTo(0, scrollY);
		if (footerHeight > 0) {
			footerLayout.onPull(scrollY / (float) footerHeight);
		}
		// With NO_MORE_DATA the footer can still be pulled, but it is never armed to load.
		if (!isPullLoading() && footerLayout.getState() != ILoadingLayout.State.NO_MORE_DATA) {
			pullUpState = scrollY > footerHeight ? ILoadingLayout.State.RELEASE_TO_REFRESH
					: ILoadingLayout.State.PULL_TO_REFRESH;
			footerLayout.setState(pullUpState);
		}
	}

	/** While refreshing the header stays in sight at its height; else it goes out of sight. */
	private void resetHeaderLayout() {
		if (isPullRefreshing()) {
			smoothScrollTo(-headerHeight, SCROLL_DURATION);
		} else {
			pullDownState = ILoadingLayout.State.RESET;
			headerLayout.setState(ILoadingLayout.State.RESET);
			smoothScrollTo(0, SCROLL_DURATION);
		}
	}

	private void resetFooterLayout() {
		if (isPullLoading()) {
			smoothScrollTo(footerHeight, SCROLL_DURATION);
		} else {
			// NO_MORE_DATA survives a release; any other footer state goes back to RESET.
			if (footerLayout.getState() != ILoadingLayout.State.NO_MORE_DATA) {
				pullUpState = ILoadingLayout.State.RESET;
				footerLayout.setState(ILoadingLayout.State.RESET);
			}
			smoothScrollTo(0, SCROLL_DURATION);
		}
	}

	/** Sets the header refreshing and, once it has slid into sight, tells the listener. */
	protected void startRefreshing() {
		if (isPullRefreshing()) {
			return;
		}
		pullDownState = ILoadingLayout.State.REFRESHING;
		// Checked because doPullRefreshing calls this without checking isPullRefreshEnabled.
		if (headerLayout != null) {
			headerLayout.setState(ILoadingLayout.State.REFRESHING);
		}
		if (refreshListener != null) {
			// The delay equals SCROLL_DURATION, so the listener is called once the header has slid
			// into place.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}, SCROLL_DURATION);
		}
	}

	/** Sets the footer loading and, once it has slid into sight, tells the listener. */
	protected void startLoading() {
		if (isPullLoading()) {
			return;
		}
		pullUpState = ILoadingLayout.State.REFRESHING;
		if (footerLayout != null) {
			footerLayout.setState(ILoadingLayout.State.REFRESHING);
		}
		if (refreshListener != null) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshListener.onPullUpToRefresh(PullToRefreshBase.this);
				}
			}, SCROLL_DURATION);
		}
	}

	private void smoothScrollTo(int newScrollY, long duration) {
		// Stopping the old animation keeps two animations from moving scrollY at once.
		if (smoothScrollRunnable != null) {
			smoothScrollRunnable.stop();
		}
		// Nothing starts when the scroll is already at the target.
		if (getScrollY() != newScrollY) {
			smoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), newScrollY, duration);
			// The first frame runs at once in this call; later frames are posted.
			smoothScrollRunnable.run();
		}
	}

	/** Scrolls this layout from one y to another over a duration, a frame every 16 ms. */
	private final class SmoothScrollRunnable implements Runnable {
		private final int fromY;
		private final int toY;
		private final long duration;
		/**
		 * -1 until the first frame, which records the start time.
		 */
		private long startTime = -1;
		private boolean running = true;

		SmoothScrollRunnable(int fromY, int toY, long duration) {
			this.fromY = fromY;
			this.toY = toY;
			this.duration = duration;
		}

		@Override
		public void run() {
			if (!running) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			if (startTime == -1) {
				startTime = now;
			}
			// Example: 75 ms into a 150 ms slide from 0 to -60, done is 0.5 and the scroll goes to
			// -30; a duration of 0 or less jumps straight to toY.
			float done = duration <= 0 ? 1f : Math.min(1f, (now - startTime) / (float) duration);
			scrollTo(0, fromY + Math.round((toY - fromY) * done));
			if (done < 1f) {
				// Reposted until done reaches 1, so the last frame lands exactly on toY.
				postDelayed(this, 16);
			}
		}

		void stop() {
			running = false;
			// The flag stops a frame already taken off the queue; removeCallbacks drops the one
			// still waiting.
			removeCallbacks(this);
		}
	}
}
