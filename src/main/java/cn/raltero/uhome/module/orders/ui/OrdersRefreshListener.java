/*
 * A pull up sends 11002 with state "", so OrderApi continues after the last order it recorded
 * under that key.
 */
package cn.raltero.uhome.module.orders.ui;

import cn.raltero.uhome.module.orders.api.OrderApi;

/** The pulls on the list of all orders. */
class OrdersRefreshListener extends OrdersListRefresh {
	private final AllOrdersFragment fragment;

	OrdersRefreshListener(AllOrdersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	void reload() {
		fragment.loadOrders();
	}

	@Override
	void more() {
		fragment.sendRequest(OrderApi.getInstance(), 11002, "");
	}
}
