/*
 * Opens a DateTimePickerDialog in date or date-and-time mode, seeded from the current text, and
 * writes the picked value back into the text view in a fixed format.
 */
package com.raltero.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.raltero.view.calendar.numberpicker.DateTimePickerDialog;
import com.raltero.view.calendar.numberpicker.DateTimePickerMode;

/**
 * Picks a date, or a date and time, into a text view: OK writes it there and then tells the
 * callback's onConfirm; cancel tells onCancel and leaves the text.
 */
public final class DateTimePicker {

	/** type 1 picks a date, "yyyy-MM-dd"; any other type a date and time, "yyyy-MM-dd HH:mm". */
	public static final int TYPE_DATE = 1;

	private DateTimePicker() {
	}

	public static void show(Activity activity, final ConfirmCallback callback, String current, final int type,
			final TextView target) {
		// E.g. type 1 with OK on 5 March 2024 writes "2024-03-05"; any other type at 08:30 writes
		// "2024-03-05 08:30".
		DateTimePickerMode mode = type == TYPE_DATE ? DateTimePickerMode.YYYYMMDD : DateTimePickerMode.YYYYMMDDHHMM;
		DateTimePickerDialog dialog = new DateTimePickerDialog(activity, mode,
				new DateTimePickerDialog.OnDateTimeSetListener() {
					@Override
					public void onDateTimeSet(String year, String month, String day, String hour, String minute) {
						String date = year + "-" + month + "-" + day;
						target.setText(type == TYPE_DATE ? date : date + " " + hour + ":" + minute);
						// The text is set before onConfirm, so the callback reads the new value;
						// callback must not be null.
						callback.onConfirm();
					}
				}, current);
		// The cancel button and the back key both come here, as the dialog closes them through
		// cancel.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				callback.onCancel();
			}
		});
		dialog.show();
	}
}
