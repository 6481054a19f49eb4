/*
 * Sends 11013 with the tagged order id, asking no reason.
 */
package cn.raltero.uhome.module.orders.ui;

/** 确认收货 */
class ReceiveOrderClickListener extends OrderActionListener {

	ReceiveOrderClickListener(OrdersDetailActivity activity) {
		super(activity, 11013, false);
	}
}
