/*
 * Built with withReason true, so a click first fetches the cancel reasons.
 */
package cn.raltero.uhome.module.orders.ui;

/** 取消订单: asks the reason first */
class CancelOrderClickListener extends OrderActionListener {

	CancelOrderClickListener(OrdersDetailActivity activity) {
		super(activity, 11012, true);
	}
}
