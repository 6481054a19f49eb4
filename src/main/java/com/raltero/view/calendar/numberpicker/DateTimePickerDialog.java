/*
 * Adapts NumberPickerDialog to a listener of five parts: the mode picks which wheels show, the
 * null title hides the title view, and the Receiver passes every picked part straight to the
 * listener.
 */
package com.raltero.view.calendar.numberpicker;

import android.content.Context;

import com.raltero.view.R;

/**
 * The date and time picker of the forms: year, month and day, and in the mode YYYYMMDDHHMM (the
 * one when none is given) hour and minute too.
 */
public class DateTimePickerDialog extends NumberPickerDialog {

	/** Told the parts picked, the year in four digits and the others in two. */
	public interface OnDateTimeSetListener {
		void onDateTimeSet(String year, String month, String day, String hour, String minute);
	}

	public DateTimePickerDialog(Context context, OnDateTimeSetListener listener, String initial) {
		this(context, DateTimePickerMode.YYYYMMDDHHMM, listener, initial);
	}

	public DateTimePickerDialog(Context context, DateTimePickerMode mode, final OnDateTimeSetListener listener,
			String initial) {
		super(context, R.style.RvDialog, columns(mode), null, initial, new Receiver() {
			@Override
			public void receive(String year, String month, String day, String hour, String minute) {
				// Called only when OK is pressed; listener must not be null.
				listener.onDateTimeSet(year, month, day, hour, minute);
			}
		});
	}

	private static boolean[] columns(DateTimePickerMode mode) {
		boolean time = mode == DateTimePickerMode.YYYYMMDDHHMM;
		// In YYYYMMDD the hour and minute wheels are hidden but still hold the start values, which
		// the listener still receives.
		return new boolean[] { true, true, true, time, time };
	}
}
