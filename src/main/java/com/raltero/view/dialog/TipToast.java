/*
 * Builds a short toast from the rv_tip_toast layout, puts the message in its text view and centres
 * the toast on screen instead of at the default spot.
 */
package com.raltero.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raltero.view.R;

/**
 * A toast in the middle of the screen, in a box of its own.
 */
public class TipToast extends Toast {

	public TipToast(Context context, String message) {
		super(context);
		// Inflated with no parent because the toast holds the view itself through setView.
		View view = LayoutInflater.from(context).inflate(R.layout.rv_tip_toast, null);
		((TextView) view.findViewById(R.id.rv_tip_message)).setText(message);
		setView(view);
		setGravity(Gravity.CENTER, 0, 0);
		setDuration(Toast.LENGTH_SHORT);
	}
}
