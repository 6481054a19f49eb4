/*
 * Pages through the pictorial fragment's list by calling its static requestPictorials with the
 * fragment, the page number and the fragment's current label.
 */
package cn.raltero.uhome.module.bbs.fragment;

import cn.raltero.uhome.module.bbs.listener.PageRefreshListener;

class PictorialRefreshListener extends PageRefreshListener {
	private final PictorialQuizFragment fragment;

	PictorialRefreshListener(PictorialQuizFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void requestPage(String pageNo) {
		PictorialQuizFragment.requestPictorials(fragment, pageNo, fragment.label);
	}
}
