/*
 * Subclasses supply only requestPage, and the two pull handlers choose its page number as a
 * string.
 */
package cn.raltero.uhome.module.bbs.listener;

import com.raltero.view.refresh.PullToRefreshBase;

import cn.raltero.uhome.module.bbs.model.PageState;

/**
 * A paged list's pulls: down loads the first page again, up the page after the one loaded (the
 * PageState on the list's tag), or ends the pull where the last page is loaded.
 */
public abstract class PageRefreshListener implements PullToRefreshBase.OnRefreshListener {
	protected abstract void requestPage(String pageNo);

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		requestPage("1");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		PageState state = (PageState) refreshView.getTag();
		// For example, pageNo 2 of totalPage 5 requests "3", while pageNo 5 of 5, or no PageState
		// on the tag, ends the pull without a request.
		if (state != null && state.pageNo < state.totalPage) {
			requestPage(String.valueOf(state.pageNo + 1));
		} else {
			refreshView.onPullUpRefreshComplete();
		}
	}
}
