/*
 * Exercises the dialog helpers on a BaseActivity built fresh for every test method. It covers
 * confirmations with both kinds of listener, an alert with and without its cancel button, a radio
 * list, a date picker and a progress dialog. A picture popup is covered too. Each listener appends
 * to heard, and one ordered list assertion checks both the calls and their order. press always
 * acts on the latest dialog, so each dialog must be shown before its button is pressed.
 */
package cn.weldabex.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.CustomAlterRadioDialog;
import cn.weldabex.lib.view.alert.CustomDateTimeDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.SelectPicPopupWindow;
import cn.weldabex.lib.view.alert.DailogButton;
import cn.weldabex.lib.view.alert.IdStringInfo;
import cn.weldabex.lib.view.alert.OnDailogListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	/**
	 * JUnit makes a new test instance for every test method, so each test gets its own activity
	 * and an empty heard list.
	 */
	private final BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
	private final List<Object> heard = new ArrayList<Object>();

	/**
	 * Clicks the button inside the latest dialog's window, then idles the main looper so callbacks
	 * posted by the click have run before the test goes on.
	 */
	private void press(int buttonId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.getWindow().findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aConfirmationReportsTheButtonPressed() {
		// The boolean listener hears true for OK and, after the second dialog's cancel, false.
		screen.showConfirmDialog("sure?", submit -> heard.add(submit));
		TextView message = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_content);
		assertEquals("sure?", message.getText().toString());
		press(R.id.btn_ok);
		screen.showConfirmDialog("sure?", submit -> heard.add(submit));
		press(R.id.btn_cancel);
		// a plain click listener hears OK only
		screen.showConfirmDialog("call?", (DialogInterface.OnClickListener) (d, which) -> heard.add(which));
		press(R.id.btn_cancel);
		screen.showConfirmDialog("call?", (DialogInterface.OnClickListener) (d, which) -> heard.add(which));
		press(R.id.btn_ok);
		assertEquals(List.of(true, false, DialogInterface.BUTTON_POSITIVE), heard);
	}

	@Test
	public void anAlertReportsItsButtonAndClosesWithIt() {
		OnDailogListener listener = new OnDailogListener() {
			@Override
			public void onNegativeButton() {
				heard.add("negative");
			}

			@Override
			public void onDismissDialog(Dialog dialog, DailogButton button) {
				heard.add(button);
			}
		};
		// Cancel on this alert calls onNegativeButton and then onDismissDialog with
		// NEGATIVE_BUTTON, giving the first two entries.
		new CustomAlterDialog(screen, listener, "Tips", "Register?", "Later", "Go", true).show();
		press(R.id.btn_cancel);
		new CustomAlterDialog(screen, listener, "Tips", "Register?", null, "Go", false).show();
		// Passing null for the cancel text leaves the cancel button unshown.
		assertFalse(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btn_cancel).isShown());
		// OK reaches only onDismissDialog, with POSITIVE_BUTTON.
		press(R.id.btn_ok);
		assertEquals(List.of("negative", DailogButton.NEGATIVE_BUTTON, DailogButton.POSITIVE_BUTTON), heard);
	}

	@Test
	public void aRadioListReportsOneOfItsOwnIdsAfterAnotherListsChoice() {
		CustomAlterRadioDialog.createDailog(screen, id -> heard.add(id), R.string.ok,
				List.of(new IdStringInfo(1, "Ordered by mistake"), new IdStringInfo(2, "Changed my mind")), true);
		ListView rows = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.lv_select);
		// Clicking the row view built for position 1 chooses that row, so OK reports its id, 2.
		rows.getAdapter().getView(1, null, rows).performClick();
		press(R.id.btn_ok);
		CustomAlterRadioDialog.createDailog(screen, id -> heard.add(id), R.string.ok,
				List.of(new IdStringInfo(11, "Damaged"), new IdStringInfo(12, "Wrong item")), true);
		rows = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.lv_select);
		// Row 0 is only built here, not clicked. OK still reports 11, an id from this list and not
		// the 2 chosen in the first list.
		rows.getAdapter().getView(0, null, rows);
		press(R.id.btn_ok);
		assertEquals(List.of(2, 11), heard);
	}

	@Test
	public void aPickedDateIsWrittenInTheModesForm() {
		AlertDialog dialog = CustomDateTimeDialog.createDailog(screen, (date, full) -> heard.add(date + "|" + full),
				"2024-03", 5, null);
		DatePicker picker = find(dialog.getWindow().getDecorView());
		// The picker opens on the given "2024-03"; DatePicker months start at 0, so March reads as
		// 2.
		assertEquals(2024, picker.getYear());
		assertEquals(2, picker.getMonth());
		picker.updateDate(2025, 10, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, heard.size());
		// Month index 10 is November, so the first value is "2025-11" and the full one starts with
		// "2025-11-01 " followed by a time.
		assertTrue(heard.get(0).toString(), heard.get(0).toString().startsWith("2025-11|2025-11-01 "));
	}

	@Test
	public void theProgressDialogAndThePicturePopupShowTheirLayouts() {
		CustomProgressDialog progress = CustomProgressDialog.createDialog(screen, true, "Loading");
		progress.show();
		assertTrue(progress.isShowing());
		assertEquals("Loading", ((TextView) progress.findViewById(R.id.progressMessage)).getText().toString());
		// Focus never arrives by itself in the test, and the animation only runs once focus is
		// reported, so it is reported by hand.
		progress.onWindowFocusChanged(true);
		assertTrue(((AnimationDrawable) progress.findViewById(R.id.progressImage).getBackground()).isRunning());

		// The popup passes the clicked view to the listener, so the album button's id is what
		// heard gets.
		SelectPicPopupWindow popup = new SelectPicPopupWindow(screen, v -> heard.add(v.getId()));
		popup.getContentView().findViewById(R.id.albumButton).performClick();
		assertEquals(List.of(R.id.albumButton), heard);
	}

	@Test
	public void aShowingProgressDialogClosesAfterAnotherWasCreated() {
		CustomProgressDialog loading = CustomProgressDialog.createDialog(screen, true, "Loading");
		loading.show();
		// A second dialog is created while the first is showing; the first can still be dismissed
		// afterwards.
		CustomProgressDialog.createDialog(screen, true, "Saving");
		loading.dismiss();
		assertFalse(loading.isShowing());
	}

	/**
	 * Depth-first search in child order that returns the first DatePicker found, or null if the
	 * tree has none.
	 */
	private static DatePicker find(View view) {
		if (view instanceof DatePicker) {
			return (DatePicker) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				DatePicker found = find(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
