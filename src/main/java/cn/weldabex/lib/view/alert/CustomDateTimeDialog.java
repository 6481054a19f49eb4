package cn.weldabex.lib.view.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.weldabex.lib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date, a time or both, starting from the text given (or now, when it can't be read). The
 * mode gives what is picked and how it is written: 1 date and time "yyyy-MM-dd HH:mm", 3 date
 * "yyyy-MM-dd", 5 year and month "yyyy-MM". OK hands the listener
 * the text in the mode's form and the full "yyyy-MM-dd HH:mm:ss"; the listener decides what to show.
 */
public class CustomDateTimeDialog {
	public interface OnDateTimeTimeListener {
		void onDateTimeSet(String date, String fullDate);
	}

	static String patternOf(int mode) {
		switch (mode) {
		case 3:
			return "yyyy-MM-dd";
		case 5:
			return "yyyy-MM";
		default:
			return "yyyy-MM-dd HH:mm";
		}
	}

	public static AlertDialog createDailog(Context context, final OnDateTimeTimeListener listener, String current,
			final int mode, TextView view) {
		if (view != null) {
			// the picker takes the place of the keyboard that the field may have opened
			InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		final SimpleDateFormat format = new SimpleDateFormat(patternOf(mode), Locale.US);
		final Calendar calendar = Calendar.getInstance();
		if (current != null && current.length() > 0) {
			try {
				calendar.setTime(format.parse(current));
			} catch (ParseException e) {
				// not in the mode's form: start from now
			}
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(context);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		final boolean withTime = mode != 3 && mode != 5;
		if (withTime) {
			layout.addView(timePicker);
		}
		AlertDialog dialog = new AlertDialog.Builder(context).setView(layout)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						Calendar picked = (Calendar) calendar.clone();
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						if (withTime) {
							picked.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
							picked.set(Calendar.MINUTE, timePicker.getMinute());
						}
						listener.onDateTimeSet(format.format(picked.getTime()),
								new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(picked.getTime()));
					}
				}).setNegativeButton(R.string.cancel, null).create();
		dialog.show();
		return dialog;
	}
}
