package cn.weldabex.lib.view.alert;

import android.app.Dialog;

/**
 * Hears a dialog of the framework: the button pressed (onPositiveButton, onNegativeButton), and
 * the dialog shown and closed with the button that closed it. A listener takes the calls it needs.
 */
public interface OnDailogListener {
	default void onPositiveButton() {
	}

	default void onNegativeButton() {
	}

	default void onShowDialog(Dialog dialog, DailogButton button) {
	}

	default void onDismissDialog(Dialog dialog, DailogButton button) {
	}
}
