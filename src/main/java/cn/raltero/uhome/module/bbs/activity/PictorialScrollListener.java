/*
 * Scroll handling for the pictorial list, all of it done by the base ScrollHandOn.
 */
package cn.raltero.uhome.module.bbs.activity;

import cn.raltero.uhome.module.bbs.listener.ScrollHandOn;

class PictorialScrollListener extends ScrollHandOn {
	PictorialScrollListener(PictorialListActivity activity) {
		super(activity);
	}
}
