/*
 * Builds its whole layout in code as a vertical column. The column holds a title, a content column
 * that starts with the given text, a tips line, and a row with cancel then confirm. setTitleText,
 * addContent and setTips fill it in after construction. Button clicks go to the listener.
 */
package com.welvaza.base.module.shareapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the user to confirm what the dialog shows (a phone number, an address...): a title, the
 * shown text, lines added to it, tips, and the buttons that tell the listener.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
	public interface ConfirmDialogListener {
		void onConfirm();

		void onCancel();
	}

	private final ConfirmDialogListener listener;
	private final TextView title;
	private final LinearLayout content;
	private final TextView tips;
	private final Button confirm;

	/**
	 * The padding is in raw pixels, not dp. The listener is stored as given and is called on every
	 * button click.
	 */
	public ConfirmDialog(Context context, String text, ConfirmDialogListener listener) {
		super(context);
		this.listener = listener;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(32, 32, 32, 32);
		title = new TextView(context);
		root.addView(title);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		root.addView(content);
		TextView shown = new TextView(context);
		shown.setText(text);
		content.addView(shown);
		tips = new TextView(context);
		root.addView(tips);
		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(this);
		buttons.addView(cancel);
		confirm = new Button(context);
		confirm.setText(android.R.string.ok);
		confirm.setOnClickListener(this);
		buttons.addView(confirm);
		root.addView(buttons);
		setContentView(root);
	}

	public void setTitleText(String text) {
		title.setText(text);
	}

	/** One more line of text in the given style, topMargin pixels below the one before. */
	public void addContent(Context context, String text, int style, int topMargin) {
		TextView line = new TextView(context);
		line.setTextAppearance(context, style);
		line.setText(text);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = topMargin;
		// Lines go into the content column, so they follow the given text and any earlier lines,
		// and always stay above the tips.
		content.addView(line, params);
	}

	public void setTips(String first, String second) {
		// The two parts are joined with nothing between them, so any spacing must be in the
		// strings.
		tips.setText(first + second);
	}

	@Override
	public void onClick(View v) {
		// Any click other than confirm counts as cancel. The dialog never dismisses itself here,
		// so the listener must call dismiss when it is done.
		if (v == confirm) {
			listener.onConfirm();
		} else {
			listener.onCancel();
		}
	}
}
