/*
 * Reloads pages of comments for the fragment's current object, with the page numbers chosen by
 * PageRefreshListener.
 */
package cn.raltero.uhome.module.bbs.fragment;

import cn.raltero.uhome.module.bbs.listener.PageRefreshListener;

class CommentRefreshListener extends PageRefreshListener {
	private final PictorialCommentFragment fragment;

	CommentRefreshListener(PictorialCommentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void requestPage(String pageNo) {
		fragment.requestComments(fragment.objectId, pageNo);
	}
}
