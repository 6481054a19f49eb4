/*
 * Sends 11014 with the tagged order id, asking no reason.
 */
package cn.raltero.uhome.module.orders.ui;

/** 删除订单 */
class DeleteOrderClickListener extends OrderActionListener {

	DeleteOrderClickListener(OrdersDetailActivity activity) {
		super(activity, 11014, false);
	}
}
