/*
 * Sets up a CollapsibleTextView's content and toggle once a message arrives after layout. It reads
 * the view's maxLines field to pick the state to apply and then flips that field, so each message
 * applies one state and prepares the opposite one for the next.
 */
package cn.raltero.uhome.common.view.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.raltero.uhome.R;

/**
 * Message 1, once the text is laid out: a text of up to two lines shows whole with no toggle; a
 * longer one shows in the state maxLines names (two lines, or all), the toggle saying what a tap
 * does, and the next tap brings the other state.
 */
class ToggleHandler extends Handler {
	private final CollapsibleTextView view;

	ToggleHandler(CollapsibleTextView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes, or a view without its content view, are ignored.
		if (msg.what != 1 || view.contentView == null) {
			return;
		}
		// maxLines of 2 means collapse now; any other value means expand.
		boolean expand = view.maxLines != 2;
		// Only tested when collapsing: a text of at most two lines needs no toggle, and maxLines
		// is left at 2.
		if (!expand && view.contentView.getLineCount() <= 2) {
			view.toggleView.setVisibility(View.GONE);
			return;
		}
		view.contentView.setMaxLines(view.maxLines);
		view.toggleView.setVisibility(View.VISIBLE);
		view.toggleView.setText(expand ? R.string.text_collapse : R.string.text_expand);
		// Flipped so that the next message brings the other state: after collapsing it holds
		// Integer.MAX_VALUE, after expanding 2.
		view.maxLines = expand ? 2 : Integer.MAX_VALUE;
	}
}
