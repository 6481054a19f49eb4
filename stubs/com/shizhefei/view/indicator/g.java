/*
 * Stand-in for the tab indicator library (com.shizhefei.view.indicator) under the shrunk name of
 * its listener told when the tab shown changes: the tab's view, its index and the one before.
 */
package com.shizhefei.view.indicator;

import android.view.View;

public interface g {
	void a(View view, int tabIndex, int preTabIndex);
}
