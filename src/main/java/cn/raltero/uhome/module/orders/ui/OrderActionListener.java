/*
 * Each subclass fixes an action id and whether a reason comes first. The button's tag must hold
 * the order id, since every request takes it from there.
 */
package cn.raltero.uhome.module.orders.ui;

import android.view.View;

import java.util.HashMap;

/**
 * A button of the detail screen that sends its request for the order whose id the button's tag
 * holds: the order itself, or, where a reason is to be chosen first, the reasons (11016) with
 * the request that follows named under "requestId".
 */
class OrderActionListener implements View.OnClickListener {
	private final OrdersDetailActivity activity;
	private final int actionId;
	private final boolean withReason;

	OrderActionListener(OrdersDetailActivity activity, int actionId, boolean withReason) {
		this.activity = activity;
		this.actionId = actionId;
		this.withReason = withReason;
	}

	@Override
	public void onClick(View v) {
		// The keys match what cancel and return read. ReasonSelectListener adds reasonId to a map
		// of this shape and sends it under requestId.
		if (withReason) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("requestId", actionId);
			map.put("orderId", v.getTag());
			activity.processNetAction(activity.orderApi, 11016, map);
		} else {
			activity.processNetAction(activity.orderApi, actionId, v.getTag());
		}
	}
}
