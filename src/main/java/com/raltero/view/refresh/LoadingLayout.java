/*
 * Holds one child made by createLoadingView and tracks the current and the previous State.
 * setState records a change and onStateChanged routes it to one empty hook per state, so a
 * subclass overrides only what it shows. getContentSize reports the child's height, which
 * PullToRefreshBase uses as the pull threshold; onPull and the label setters do nothing here.
 */
package com.raltero.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the headers and footers of the pull-to-refresh lists. A subclass inflates its view in
 * createLoadingView and shows each state in the matching hook (onReset, onPullToRefresh, ...).
 * The constructor sets no state: a subclass sets its first one once its views are looked up.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	protected Context context;

	/**
	 * createLoadingView must return a non-null view: addView, show and getContentSize use it
	 * without a check.
	 */
	private View container;

	private State curState = State.NONE;

	private State preState = State.NONE;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Runs from this constructor, before a subclass's field initialisers and constructor body,
		// so the subclass's own fields are still unset inside createLoadingView.
		container = createLoadingView(context, attrs);
		addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** The view that shows the states; it is added as this layout's only child. */
	protected abstract View createLoadingView(Context context, AttributeSet attrs);

	/** Shows or hides the content, keeping this layout in place. */
	public void show(boolean show) {
		// GONE rather than INVISIBLE, so the hidden content takes no height and getContentSize
		// then reads 0.
		container.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** A new state runs its hook once; setting the state it already has does nothing. */
	@Override
	public void setState(State state) {
		if (curState != state) {
			preState = curState;
			curState = state;
			// preState is set before the hook runs, so getPreState already returns the old state
			// inside it.
			onStateChanged(preState, state);
		}
	}

	@Override
	public State getState() {
		return curState;
	}

	/** The state before the current one. */
	public State getPreState() {
		return preState;
	}

	/** Shows the result of a refresh, such as the number of new items, where the header can. */
	public void setRefreshResult(String result) {
		onRefreshResult(result);
	}

	@Override
	public int getContentSize() {
		// Reads 0 until the child is laid out or while it is hidden; PullToRefreshBase then falls
		// back to the measured height.
		return container.getHeight();
	}

	@Override
	public void onPull(float scale) {
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
	}

	protected void onStateChanged(State oldState, State newState) {
		switch (newState) {
		case RESET:
			onReset();
			break;
		case PULL_TO_REFRESH:
			onPullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			onReleaseToRefresh();
			break;
		case REFRESHING:
			onRefreshing();
			break;
		case NO_MORE_DATA:
			onNoMoreData();
			break;
		// NONE has no hook.
		default:
			break;
		}
	}

	protected void onReset() {
	}

	protected void onPullToRefresh() {
	}

	protected void onReleaseToRefresh() {
	}

	protected void onRefreshing() {
	}

	protected void onNoMoreData() {
	}

	protected void onRefreshResult(String result) {
	}
}
