/*
 * Builds a full-width popup from the input layout, keeps its EditText and listens to the send
 * button itself. A tap on send reads the current text and passes it to the listener as it is. The
 * screen decides what to do with empty text and when to clear the field.
 */
package com.welvaza.base.common.view.input;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.welvaza.base.AppResource;
import com.welvaza.base.type.AdSlot;

/**
 * The comment box at the bottom of a post: a line to write in and a send button that hands the
 * text to the screen's InputListener. The ad slot is where the box would show an ad; there is none.
 */
public class InputPopup extends PopupWindow implements View.OnClickListener {
	public interface InputListener {
		void onSend(String content);
	}

	private final InputListener listener;
	private final EditText input;

	public InputPopup(Context context, InputListener listener, AdSlot slot) {
		// With no hint given, setHint(null) leaves the field without one.
		this(context, listener, slot, null);
	}

	public InputPopup(Context context, InputListener listener, AdSlot slot, String hint) {
		super(context);
		this.listener = listener;
		View content = LayoutInflater.from(context).inflate(AppResource.Layout.input_popup, null);
		input = (EditText) content.findViewById(AppResource.Id.input_edit);
		content.findViewById(AppResource.Id.input_send).setOnClickListener(this);
		// input is already found on the inflated view, so the hint can be set before the view goes
		// into the popup.
		setHint(hint);
		setContentView(content);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, so the EditText inside the popup window can take the keyboard.
		setFocusable(true);
		// ColorDrawable(0) is a fully transparent background.
		setBackgroundDrawable(new ColorDrawable(0));
		// Adjust-resize lets the window shrink, so the input stays above the keyboard.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/** Asks for the slot's ad again when the screen reloads: there is none to show. */
	public void requestAd() {
	}

	public void setHint(String hint) {
		input.setHint(hint);
	}

	@Override
	public void onClick(View v) {
		// The text is read at tap time and sent whole, even when it is empty; the field keeps it
		// afterwards.
		String text = input.getText().toString();
		if (listener != null) {
			listener.onSend(text);
		}
	}
}
