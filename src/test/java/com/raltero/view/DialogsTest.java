/*
 * Drives the library's dialogs under Robolectric by setting their NumberPicker wheels and clicking
 * their buttons, then checks what their listeners or the shared ConfirmCallback report. It covers
 * the date-time and number pickers, the confirm dialog and the DateTimePicker helper. Every
 * callback is written into the one answers list, so each assertion reads the whole sequence of
 * callbacks in the order they fired. JUnit builds a fresh instance for each test, which gives each
 * test a new list and a new activity.
 */
package com.raltero.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.raltero.view.calendar.numberpicker.DateTimePickerDialog;
import com.raltero.view.calendar.numberpicker.EnumScrollType;
import com.raltero.view.calendar.numberpicker.NumberPickerDialog;
import com.raltero.view.dialog.ConfirmCallback;
import com.raltero.view.dialog.ConfirmDialog;
import com.raltero.view.dialog.DateTimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/**
	 * Built once per test instance, so every dialog in a test shares this started activity as its
	 * window context.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Each callback adds one string here; comparing toString checks both the contents and their
	 * order, e.g. [confirm, cancel, cancel].
	 */
	private final List<String> answers = new ArrayList<String>();

	/**
	 * Shared by the confirm dialog and DateTimePicker tests; each press or cancel appends one
	 * word, so a test can count how often each path ran.
	 */
	private final ConfirmCallback callback = new ConfirmCallback() {
		public void onConfirm() {
			answers.add("confirm");
		}

		public void onCancel() {
			answers.add("cancel");
		}
	};

	/**
	 * Looks the id up in the dialog's own view tree; the cast throws ClassCastException if the id
	 * names a view that is not a NumberPicker.
	 */
	private static NumberPicker wheel(android.app.Dialog dialog, int id) {
		return (NumberPicker) dialog.findViewById(id);
	}

	@Test
	public void dateTimePickerReturnsTheDateAndTimePicked() {
		DateTimePickerDialog dialog = new DateTimePickerDialog(activity, new DateTimePickerDialog.OnDateTimeSetListener() {
			public void onDateTimeSet(String year, String month, String day, String hour, String minute) {
				answers.add(year + "-" + month + "-" + day + " " + hour + ":" + minute);
			}
		}, "2024-02-10 08:30");
		dialog.show();
		// The constructor's string seeds the wheels, so the day wheel starts at the day in that
		// string, 10.
		assertEquals(10, wheel(dialog, R.id.rv_picker_day).getValue());
		// The hour wheel is left alone, so its seeded 08 must come back unchanged in the answer.
		wheel(dialog, R.id.rv_picker_month).setValue(3);
		wheel(dialog, R.id.rv_picker_day).setValue(7);
		wheel(dialog, R.id.rv_picker_minute).setValue(5);
		dialog.findViewById(R.id.rv_picker_ok).performClick();
		// The listener receives zero-padded strings: month 3 and minute 5 come back as 03 and 05.
		assertEquals("[2024-03-07 08:05]", answers.toString());
		// Pressing OK both reports the values and dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void numberPickerReturnsTheYearPicked() {
		NumberPickerDialog dialog = new NumberPickerDialog(activity, R.style.RvDialog, EnumScrollType.YYYY,
				new NumberPickerDialog.OnPickListener() {
					public void onPicked(String year, String month, String day, String hour, String minute) {
						answers.add(year);
					}
				}, "year", "");
		dialog.show();
		// With the YYYY scroll type only the year wheel is in use, and the month wheel is GONE.
		assertEquals(View.GONE, wheel(dialog, R.id.rv_picker_month).getVisibility());
		// An empty last argument leaves the year wheel on the current calendar year.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), wheel(dialog, R.id.rv_picker_year).getValue());
		wheel(dialog, R.id.rv_picker_year).setValue(2019);
		dialog.findViewById(R.id.rv_picker_ok).performClick();
		assertEquals("[2019]", answers.toString());
	}

	@Test
	public void theDayWheelEndsAtTheMonthsLastDay() {
		// A date-only string and a null listener are accepted, and the wheels can be read before
		// show() is called.
		DateTimePickerDialog dialog = new DateTimePickerDialog(activity, null, "2024-02-10");
		NumberPicker year = wheel(dialog, R.id.rv_picker_year);
		// The day wheel's maximum follows the seeded month: February of a leap year ends at 29.
		assertEquals(29, wheel(dialog, R.id.rv_picker_day).getMaxValue());
		// setValue tells no listener, a turn of the wheel does
		year.setValue(2023);
		// Calls the year wheel's registered listener by hand with old value 2024 and new value
		// 2023, so the dialog recomputes the day range; February of 2023 has 28 days.
		shadowTurn(year, 2024, 2023);
		assertEquals(28, wheel(dialog, R.id.rv_picker_day).getMaxValue());
	}

	/**
	 * Runs every task queued on the main looper, which is needed where a dialog posts its cancel
	 * callback instead of calling it at once.
	 */
	private static void idle() {
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Takes the listener the dialog registered from the Robolectric shadow and invokes it as a
	 * user scroll would.
	 */
	private static void shadowTurn(NumberPicker picker, int oldVal, int newVal) {
		org.robolectric.Shadows.shadowOf(picker).getOnValueChangeListener().onValueChange(picker, oldVal, newVal);
	}

	@Test
	public void confirmDialogReportsWhichButtonWasPressed() {
		ConfirmDialog dialog = new ConfirmDialog(activity, callback, "title", "sure?", "no", "yes", true);
		dialog.show();
		dialog.findViewById(R.id.rv_confirm_ok).performClick();
		assertFalse(dialog.isShowing());
		// A null title hides the title view.
		dialog = new ConfirmDialog(activity, callback, null, "sure?", "no", "yes", true);
		dialog.show();
		assertEquals(View.GONE, dialog.findViewById(R.id.rv_confirm_title).getVisibility());
		dialog.findViewById(R.id.rv_confirm_cancel).performClick();
		dialog = new ConfirmDialog(activity, callback, null, "sure?", "no", "yes", true);
		dialog.show();
		// Cancelling without a button also reaches onCancel, but only once idle() runs the queued
		// message, so idle must come before the check.
		dialog.cancel();
		idle();
		// OK, then the cancel button, then cancel() give one confirm and two cancels, in that
		// order.
		assertEquals("[confirm, cancel, cancel]", answers.toString());
	}

	@Test
	public void aConfirmDialogWithoutCancelTextHasOnlyItsConfirmButton() {
		// An empty cancel text hides the cancel button and leaves only OK.
		ConfirmDialog dialog = new ConfirmDialog(activity, callback, null, "go to settings?", "", "settings", true);
		dialog.show();
		assertEquals(View.GONE, dialog.findViewById(R.id.rv_confirm_cancel).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.rv_confirm_ok).getVisibility());
	}

	@Test
	public void dateTimePickerWritesTheDateIntoItsTextOnlyOnConfirm() {
		TextView target = new TextView(activity);
		// The helper builds and shows its own dialog, so the test fetches it as the latest dialog
		// Robolectric saw.
		DateTimePicker.show(activity, callback, "2024-05-06", DateTimePicker.TYPE_DATE, target);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rv_picker_cancel).performClick();
		idle();
		// Cancelling reports cancel to the callback and leaves the target's text empty.
		assertEquals("", target.getText().toString());
		// The second call reuses the same target with a date-and-time string and a numeric type;
		// pressing OK writes the seeded value unchanged into the text.
		DateTimePicker.show(activity, callback, "2024-05-06 07:08", 3, target);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rv_picker_ok).performClick();
		assertEquals("2024-05-06 07:08", target.getText().toString());
		assertEquals("[cancel, confirm]", answers.toString());
		// The first dialog, cancelled earlier, is no longer showing.
		assertTrue(!dialog.isShowing());
	}
}
