/*
 * msg.obj must be the order id String that OrderListAdapter posts; it goes to OrdersDetailActivity
 * under the extra "orderID". Other message numbers are ignored.
 */
package cn.raltero.uhome.module.orders.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/** The order lists' messages: 1, an order tapped, opens its detail. */
class MyOrdersHandler extends Handler {
	private final MyOrdersActivity activity;

	MyOrdersHandler(MyOrdersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.startActivity(new Intent(activity, OrdersDetailActivity.class).putExtra("orderID", (String) msg.obj));
		}
	}
}
