/*
 * A tab's place among tab1 to tab4 is the pager page it selects; a view that is none of them
 * changes nothing.
 */
package cn.raltero.uhome.module.orders.ui;

import android.view.View;

/** A tap on one of the four tabs shows its list. */
class TabClickListener implements View.OnClickListener {
	private final MyOrdersActivity activity;

	TabClickListener(MyOrdersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		View[] tabs = { activity.tab1, activity.tab2, activity.tab3, activity.tab4 };
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				activity.pager.setCurrentItem(i);
			}
		}
	}
}
