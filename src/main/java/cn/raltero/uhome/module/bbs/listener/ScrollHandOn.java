/*
 * Forwards both scroll callbacks, with their arguments unchanged, to the listener it was built
 * with; the scroll listeners for each list pass their fragments here.
 */
package cn.raltero.uhome.module.bbs.listener;

import android.widget.AbsListView;

/** A list's scrolling, handed on to its screen (which holds the pictures back while it flings). */
public class ScrollHandOn implements AbsListView.OnScrollListener {
	/**
	 * Must not be null, because every callback calls it.
	 */
	private final AbsListView.OnScrollListener screen;

	public ScrollHandOn(AbsListView.OnScrollListener screen) {
		this.screen = screen;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		screen.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		screen.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
