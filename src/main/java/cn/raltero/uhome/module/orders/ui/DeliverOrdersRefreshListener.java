/*
 * A pull down reloads through the fragment. A pull up asks for the next page with state "8", the
 * key under which OrderApi keeps this list's last order.
 */
package cn.raltero.uhome.module.orders.ui;

import cn.raltero.uhome.module.orders.api.OrderApi;

/** The pulls on the list of the orders to deliver. */
class DeliverOrdersRefreshListener extends OrdersListRefresh {
	private final OrdersToDeliverFragment fragment;

	DeliverOrdersRefreshListener(OrdersToDeliverFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	void reload() {
		fragment.loadDeliverOrders();
	}

	@Override
	void more() {
		OrdersToDeliverFragment.requestMoreOrders(fragment, OrderApi.getInstance(), "8");
	}
}
