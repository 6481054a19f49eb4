/*
 * A pull down reloads the orders to pay. A pull up asks for the next page with state "7", the key
 * for this list's cursor.
 */
package cn.raltero.uhome.module.orders.ui;

import cn.raltero.uhome.module.orders.api.OrderApi;

/** The pulls on the list of the orders to pay. */
class PayOrdersRefreshListener extends OrdersListRefresh {
	private final OrdersToPayFragment fragment;

	PayOrdersRefreshListener(OrdersToPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	void reload() {
		fragment.loadPayOrders();
	}

	@Override
	void more() {
		OrdersToPayFragment.requestMoreOrders(fragment, OrderApi.getInstance(), "7");
	}
}
