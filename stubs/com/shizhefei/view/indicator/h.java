/*
 * Stand-in for the tab indicator library (com.shizhefei.view.indicator) under the shrunk name of
 * its listener told when a tab is tapped: the tab's view, its index and the one before.
 */
package com.shizhefei.view.indicator;

import android.view.View;

public interface h {
	void a(View selectItemView, int selectIndex, int preSelectIndex);
}
