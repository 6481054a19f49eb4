/*
 * Built with withReason true, so the return reasons (11016) are fetched first.
 */
package cn.raltero.uhome.module.orders.ui;

/** 退货: asks the reason first */
class ReturnOrderClickListener extends OrderActionListener {

	ReturnOrderClickListener(OrdersDetailActivity activity) {
		super(activity, 11015, true);
	}
}
