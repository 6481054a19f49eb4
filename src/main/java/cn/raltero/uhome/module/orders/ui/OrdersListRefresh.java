/*
 * Maps the two pull directions onto reload and more, so each list's listener only says how to
 * fetch its first and next pages.
 */
package cn.raltero.uhome.module.orders.ui;

import android.widget.ListView;

import com.raltero.view.refresh.PullToRefreshBase;

/** A pull on an order list: down loads it anew, up fetches the next page. */
abstract class OrdersListRefresh implements PullToRefreshBase.OnRefreshListener<ListView> {

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		reload();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		more();
	}

	abstract void reload();

	abstract void more();
}
