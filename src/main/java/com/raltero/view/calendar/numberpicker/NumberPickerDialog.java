/*
 * Builds five NumberPicker wheels from one layout, hides those that the columns flags leave out,
 * and routes both public listeners through a single Receiver. Construction sets the ranges, wires
 * year and month changes to refit the day range, then sets the start date; OK dismisses and hands
 * every wheel's value, shown or not, to the Receiver.
 */
package com.raltero.view.calendar.numberpicker;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.raltero.view.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A dialog of scroll wheels for the parts of a date and time (year, month, day, hour, minute), of
 * which a mode shows some. It starts at the date in its initial text, else at now; OK hands every
 * part to the listener as text, the year in four digits and the others in two. Cancel closes it
 * as the back key does.
 */
public class NumberPickerDialog extends Dialog implements View.OnClickListener {

	/** Told the parts picked in a dialog made with an EnumScrollType. */
	public interface OnPickListener {
		void onPicked(String year, String month, String day, String hour, String minute);
	}

	/** Told the parts picked in a dialog made with a DateFormatType. */
	public interface OnDateSelectListener {
		void onDateSet(String year, String month, String day, String hours, String mins);
	}

	/** Hands the picked parts to the listener of the constructor that was used. */
	interface Receiver {
		void receive(String year, String month, String day, String hour, String minute);
	}

	/**
	 * Lower end of the year wheel; setDate also rejects an initial text whose first number lies
	 * outside MIN_YEAR to MAX_YEAR.
	 */
	static final int MIN_YEAR = 1970;

	static final int MAX_YEAR = 2100;

	private final NumberPicker yearPicker;

	private final NumberPicker monthPicker;

	private final NumberPicker dayPicker;

	private final NumberPicker hourPicker;

	private final NumberPicker minutePicker;

	private final Receiver receiver;

	public NumberPickerDialog(Context context, int theme, EnumScrollType type, final OnPickListener listener,
			String title, String initial) {
		// Only the year wheel shows, under the given title.
		this(context, theme, new boolean[] { true, false, false, false, false }, title, initial, new Receiver() {
			@Override
			public void receive(String year, String month, String day, String hour, String minute) {
				listener.onPicked(year, month, day, hour, minute);
			}
		});
	}

	public NumberPickerDialog(Context context, int theme, DateFormatType type, final OnDateSelectListener listener,
			String initial) {
		// Year, month and day show, with no title.
		this(context, theme, new boolean[] { true, true, true, false, false }, null, initial, new Receiver() {
			@Override
			public void receive(String year, String month, String day, String hour, String minute) {
				listener.onDateSet(year, month, day, hour, minute);
			}
		});
	}

	/** columns: whether the year, month, day, hour and minute wheels show. */
	NumberPickerDialog(Context context, int theme, boolean[] columns, String title, String initial,
			Receiver receiver) {
		super(context, theme);
		this.receiver = receiver;
		setContentView(R.layout.rv_number_picker_dialog);
		TextView titleView = (TextView) findViewById(R.id.rv_picker_title);
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		// These follow the order of the columns flags: year, month, day, hour, minute; columns
		// needs at least five entries.
		yearPicker = picker(R.id.rv_picker_year, MIN_YEAR, MAX_YEAR, columns[0]);
		monthPicker = picker(R.id.rv_picker_month, 1, 12, columns[1]);
		dayPicker = picker(R.id.rv_picker_day, 1, 31, columns[2]);
		hourPicker = picker(R.id.rv_picker_hour, 0, 23, columns[3]);
		minutePicker = picker(R.id.rv_picker_minute, 0, 59, columns[4]);
		// The length of a month depends on the year too (February in a leap year), so both wheels
		// refit the day wheel.
		NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fitDays();
			}
		};
		yearPicker.setOnValueChangedListener(monthLength);
		monthPicker.setOnValueChangedListener(monthLength);
		setDate(initial);
		findViewById(R.id.rv_picker_ok).setOnClickListener(this);
		findViewById(R.id.rv_picker_cancel).setOnClickListener(this);
	}

	private NumberPicker picker(int id, int min, int max, boolean shown) {
		NumberPicker picker = (NumberPicker) findViewById(id);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setVisibility(shown ? View.VISIBLE : View.GONE);
		// Keeps the inner text field from taking focus, so no keyboard opens and values change
		// only by scrolling.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		return picker;
	}

	/**
	 * Reads the numbers of the text in order as year, month, day, hour and minute, e.g.
	 * "2024-03-05 08:30" or "2024-03-05"; the parts it lacks, or the whole date when the year is
	 * missing or out of range, come from now.
	 */
	private void setDate(String text) {
		Calendar now = Calendar.getInstance();
		int[] parts = { now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE) };
		List<Integer> numbers = new ArrayList<Integer>();
		if (text != null) {
			Matcher m = Pattern.compile("\\d+").matcher(text);
			// At most five numbers are read; "2024-03-05 08:30" gives 2024, 3, 5, 8 and 30, and
			// any further numbers are ignored.
			while (m.find() && numbers.size() < parts.length) {
				numbers.add(Integer.valueOf(m.group()));
			}
		}
		// E.g. "05-03" starts with 5, below MIN_YEAR, so all of now is kept, while "2024-03" sets
		// year and month and keeps now's day, hour and minute.
		if (!numbers.isEmpty() && numbers.get(0) >= MIN_YEAR && numbers.get(0) <= MAX_YEAR) {
			for (int i = 0; i < numbers.size(); i++) {
				parts[i] = numbers.get(i);
			}
		}
		yearPicker.setValue(parts[0]);
		monthPicker.setValue(parts[1]);
		// setValue does not fire the change listeners, so the day range is refitted by hand before
		// the day is set.
		fitDays();
		dayPicker.setValue(parts[2]);
		hourPicker.setValue(parts[3]);
		minutePicker.setValue(parts[4]);
	}

	/** The day wheel ends at the last day of the picked month. */
	private void fitDays() {
		Calendar month = Calendar.getInstance();
		// clear drops every field of now, so only the year and the 0-based month set next count;
		// e.g. 2024 and February give 29, 2023 gives 28.
		month.clear();
		month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onClick(View v) {
		// Any other click is the cancel button.
		if (v.getId() != R.id.rv_picker_ok) {
			// as the back key: an OnCancelListener hears it
			cancel();
		} else {
			// dismiss, unlike cancel, does not call an OnCancelListener, so an OK is never also
			// heard as a cancel.
			dismiss();
			receiver.receive(String.valueOf(yearPicker.getValue()), twoDigits(monthPicker), twoDigits(dayPicker),
					twoDigits(hourPicker), twoDigits(minutePicker));
		}
	}

	private static String twoDigits(NumberPicker picker) {
		// Locale.US keeps ASCII digits in every locale; e.g. 7 gives "07".
		return String.format(Locale.US, "%02d", picker.getValue());
	}
}
