/*
 * Carries a two-button answer: onConfirm for the confirm button, onCancel for cancelling.
 */
package com.raltero.view.dialog;

/**
 * Told which button of a ConfirmDialog (or a DateTimePicker) was pressed.
 */
public interface ConfirmCallback {

	void onConfirm();

	/** The cancel button, or the back key on a dialog that can be cancelled. */
	void onCancel();
}
