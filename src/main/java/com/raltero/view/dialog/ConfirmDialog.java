/*
 * Builds the question from a layout, hides a title or button whose text is empty, and sends both
 * ways of closing to the callback: clicks through onClick, and the back key or an outside touch
 * through the OnCancelListener. A button click dismisses rather than cancels, so the callback
 * hears each close once.
 */
package com.raltero.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.raltero.view.R;

/**
 * A question with a cancel and a confirm button; the callback is told which was pressed and the
 * dialog closes. A title or a button whose text is null or empty is not shown.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private final ConfirmCallback callback;

	public ConfirmDialog(Context context, ConfirmCallback callback, String title, String content,
			String cancelText, String confirmText, boolean cancelable) {
		// The question's text is centred unless a gravity is given.
		this(context, callback, title, content, cancelText, confirmText, cancelable, Gravity.CENTER);
	}

	/** contentGravity places the question's text, e.g. Gravity.LEFT for a long one. */
	public ConfirmDialog(Context context, ConfirmCallback callback, String title, String content,
			String cancelText, String confirmText, boolean cancelable, int contentGravity) {
		super(context, R.style.RvDialog);
		this.callback = callback;
		setContentView(R.layout.rv_confirm_dialog);
		// One flag governs both the back key and an outside touch; both go through cancel and so
		// reach onCancel.
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		showText(R.id.rv_confirm_title, title);
		TextView contentView = (TextView) findViewById(R.id.rv_confirm_content);
		contentView.setText(content);
		contentView.setGravity(contentGravity);
		showText(R.id.rv_confirm_cancel, cancelText).setOnClickListener(this);
		showText(R.id.rv_confirm_ok, confirmText).setOnClickListener(this);
		// With either button hidden, the line between the buttons is hidden too.
		if (TextUtils.isEmpty(cancelText) || TextUtils.isEmpty(confirmText)) {
			findViewById(R.id.rv_confirm_button_line).setVisibility(View.GONE);
		}
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// callback may be null; the dialog then just closes.
				if (ConfirmDialog.this.callback != null) {
					ConfirmDialog.this.callback.onCancel();
				}
			}
		});
	}

	private TextView showText(int id, String text) {
		TextView view = (TextView) findViewById(id);
		view.setText(text);
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		return view;
	}

	@Override
	public void onClick(View v) {
		// dismiss does not call the OnCancelListener, so a cancel click reaches onCancel only
		// through the branch below.
		dismiss();
		if (callback == null) {
			return;
		}
		// Any view but the confirm button is the cancel button.
		if (v.getId() == R.id.rv_confirm_ok) {
			callback.onConfirm();
		} else {
			callback.onCancel();
		}
	}
}
