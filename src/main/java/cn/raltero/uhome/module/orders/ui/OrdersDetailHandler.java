/*
 * Message 1 closes the activity's progressDialog, which must already exist; other messages are
 * ignored.
 */
package cn.raltero.uhome.module.orders.ui;

import android.os.Handler;
import android.os.Message;

/** The detail screen's messages: 1, an answer come, closes the loading dialog. */
class OrdersDetailHandler extends Handler {
	private final OrdersDetailActivity activity;

	OrdersDetailHandler(OrdersDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.progressDialog.dismiss();
		}
	}
}
