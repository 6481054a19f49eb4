/*
 * Hands the comment list's scroll events on to its fragment unchanged.
 */
package cn.raltero.uhome.module.bbs.fragment;

import cn.raltero.uhome.module.bbs.listener.ScrollHandOn;

class CommentScrollListener extends ScrollHandOn {
	CommentScrollListener(PictorialCommentFragment fragment) {
		super(fragment);
	}
}
