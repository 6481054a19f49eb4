/*
 * Keeps the pull logic apart from how a header or footer looks: the list only sets and reads
 * states, reads the content size and reports the pull, and the label setters pass texts through.
 */
package com.raltero.view.refresh;

/**
 * What a pull-to-refresh list asks of its header and footer: the state they show, the height that
 * must be pulled to refresh, and the pull as it goes.
 */
public interface ILoadingLayout {

	/** The states a header or footer shows. NONE is the state before the first one is set. */
	enum State {
		/**
		 * LoadingLayout runs no hook for NONE; the list's own pull states also start here.
		 */
		NONE,
		/** At rest: nothing pulled, nothing loading. */
		RESET,
		/** Pulled less than its content height: letting go does nothing. */
		PULL_TO_REFRESH,
		/** Pulled past its content height: letting go refreshes or loads. */
		RELEASE_TO_REFRESH,
		/** Refreshing or loading until the list is told it is complete. */
		REFRESHING,
		/** The footer's end: there is nothing more to load. */
		NO_MORE_DATA
	}

	void setState(State state);

	/**
	 * The list reads the footer's state so that NO_MORE_DATA outlasts later pulls.
	 */
	State getState();

	/** The height that must be pulled before letting go refreshes. */
	int getContentSize();

	/** The pulled height as a share of getContentSize(): 1 is exactly the content height. */
	void onPull(float scale);

	void setLastUpdatedLabel(CharSequence label);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
