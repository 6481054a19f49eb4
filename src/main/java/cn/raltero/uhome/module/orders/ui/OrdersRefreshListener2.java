/*
 * A pull down reloads through the fragment. A pull up asks for the next page with state "9", the
 * key for this list's cursor in OrderApi.
 */
package cn.raltero.uhome.module.orders.ui;

import cn.raltero.uhome.module.orders.api.OrderApi;

/** The pulls on the list of the orders to receive. */
class OrdersRefreshListener2 extends OrdersListRefresh {
	private final OrdersToReceiveFragment fragment;

	OrdersRefreshListener2(OrdersToReceiveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	void reload() {
		fragment.requestOrders();
	}

	@Override
	void more() {
		OrdersToReceiveFragment.requestMoreOrders(fragment, OrderApi.getInstance(), "9");
	}
}
