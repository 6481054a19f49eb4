/*
 * Ties the delete dialog's button to the cart service's 13003 action.
 */
package cn.raltero.uhome.module.cart.ui;

import android.content.DialogInterface;

/** Removes the checked items (the screen's deleteIds) once the user confirms. */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final ShoppingCartActivity activity;

	DeleteConfirmListener(ShoppingCartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is not read, so any button wired to this listener removes items. deleteIds is read
		// at click time, so it must be set before the dialog is answered.
		activity.progressDialog.show();
		activity.sendRequest(activity.cartService, 13003, activity.deleteIds);
	}
}
