/*
 * Pictorial list paging: every page the base listener asks for is fetched 10 rows at a time.
 */
package cn.raltero.uhome.module.bbs.activity;

import cn.raltero.uhome.module.bbs.listener.PageRefreshListener;

class PictorialRefreshListener extends PageRefreshListener {
	private final PictorialListActivity activity;

	PictorialRefreshListener(PictorialListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void requestPage(String pageNo) {
		PictorialListActivity.requestPictorialList(activity, pageNo, "10");
	}
}
