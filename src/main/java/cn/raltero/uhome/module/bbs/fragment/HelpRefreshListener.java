/*
 * Pages through the child fragment's questions, passing the page numbers chosen by
 * PageRefreshListener to requestHelpPage.
 */
package cn.raltero.uhome.module.bbs.fragment;

import cn.raltero.uhome.module.bbs.listener.PageRefreshListener;

class HelpRefreshListener extends PageRefreshListener {
	private final NeighorHelpChildFragment fragment;

	HelpRefreshListener(NeighorHelpChildFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void requestPage(String pageNo) {
		fragment.requestHelpPage(pageNo);
	}
}
