/*
 * Puts the chosen reason's id into the shared map and sends the action under requestId with the
 * whole map; requestId must be an Integer. Example: requestId 11015 and reason 3 send 11015 with
 * orderId and reasonId 3.
 */
package cn.raltero.uhome.module.orders.ui;

import cn.weldabex.lib.view.alert.OnWithDataDailogListener;

import java.util.HashMap;

/** The reason chosen: sends the request named under "requestId" (cancel or return) with it. */
class ReasonSelectListener implements OnWithDataDailogListener {
	private final OrdersDetailActivity activity;
	private final HashMap map;

	ReasonSelectListener(OrdersDetailActivity activity, HashMap map) {
		this.activity = activity;
		this.map = map;
	}

	@Override
	public void onPositiveButton(int data) {
		map.put("reasonId", data);
		activity.processNetAction(activity.orderApi, ((Integer) map.get("requestId")).intValue(), map);
	}
}
