/*
 * Watches one EditText; only afterTextChanged acts.
 */
package cn.raltero.uhome.module.exchange.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** A price keeps two decimals at most: further digits typed are dropped. */
class PriceTextWatcher implements TextWatcher {
	private final EditText edit;

	PriceTextWatcher(CreateExchangeActivity activity, EditText edit) {
		this.edit = edit;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable text) {
		int dot = text.toString().indexOf('.');
		// Counts the digits after the dot. For "12.3456" the dot is at index 2 and 7 - 2 - 1 = 4,
		// so everything from index 5 is deleted, leaving "12.34". The delete fires the watcher
		// again, which then finds 2 decimals and stops. Text without a dot is left untouched.
		if (dot >= 0 && text.length() - dot - 1 > 2) {
			text.delete(dot + 3, text.length());
		}
	}
}
