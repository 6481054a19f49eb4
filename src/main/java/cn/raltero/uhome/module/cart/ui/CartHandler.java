/*
 * Runs on the handler's looper thread and reads the activity's fields directly, so it needs the
 * screen it serves.
 */
package cn.raltero.uhome.module.cart.ui;

import android.os.Handler;
import android.os.Message;

/** The cart screen's messages: 1 after items were removed loads the cart anew, 2 after a check or a number changed sums it anew. */
class CartHandler extends Handler {
	private final ShoppingCartActivity activity;

	CartHandler(ShoppingCartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The progress dialog goes up before the reload, so it covers the wait for 13001.
			activity.progressDialog.show();
			activity.sendRequest(activity.cartService, 13001, null);
			break;
		case 2:
			activity.refreshTotal();
			break;
		}
	}
}
