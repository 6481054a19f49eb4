/*
 * Hands the question list's scroll events on to its child fragment unchanged.
 */
package cn.raltero.uhome.module.bbs.fragment;

import cn.raltero.uhome.module.bbs.listener.ScrollHandOn;

class HelpScrollListener extends ScrollHandOn {
	HelpScrollListener(NeighorHelpChildFragment fragment) {
		super(fragment);
	}
}
