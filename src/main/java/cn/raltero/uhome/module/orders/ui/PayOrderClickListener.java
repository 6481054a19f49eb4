/*
 * Sends 12008 with the tagged order id, asking no reason.
 */
package cn.raltero.uhome.module.orders.ui;

/** 支付: checks the order is to pay, then opens the pay screen */
class PayOrderClickListener extends OrderActionListener {

	PayOrderClickListener(OrdersDetailActivity activity) {
		super(activity, 12008, false);
	}
}
