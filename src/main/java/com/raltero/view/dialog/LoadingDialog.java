/*
 * Shows a spinner layout with a message that can be changed while the dialog is open.
 */
package com.raltero.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.raltero.view.R;

/**
 * A spinner with a message while something runs.
 */
public class LoadingDialog extends Dialog {

	private final TextView messageView;

	public LoadingDialog(Context context, boolean cancelable, String message) {
		super(context, R.style.RvDialog);
		setContentView(R.layout.rv_loading_dialog);
		setCancelable(cancelable);
		// An outside touch never closes it; the back key closes it only when cancelable is true.
		setCanceledOnTouchOutside(false);
		messageView = (TextView) findViewById(R.id.rv_loading_message);
		setMessage(message);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}
}
