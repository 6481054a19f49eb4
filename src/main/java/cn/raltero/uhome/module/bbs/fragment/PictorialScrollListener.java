/*
 * Hands the pictorial list's scroll events on to its fragment unchanged.
 */
package cn.raltero.uhome.module.bbs.fragment;

import cn.raltero.uhome.module.bbs.listener.ScrollHandOn;

class PictorialScrollListener extends ScrollHandOn {
	PictorialScrollListener(PictorialQuizFragment fragment) {
		super(fragment);
	}
}
