/*
 * Covers the visitor-pass flow on the backend rule. A resident fills the access form, choosing the
 * visitor count and door from drop-down lists. The form issues a pass with a code, and the pass is
 * shown on the result screen. The pass is then found in the history, opened in detail and issued
 * again under the same id. The form must have received both of its option lists before anything is
 * chosen, which form() waits for. The second test checks that the name and phone are validated, in
 * that order, before any request starts.
 */
package cn.raltero.uhome.module.visitor.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.module.visitor.model.VisitorItem;
import cn.raltero.uhome.module.visitor.model.VisitorPass;

import com.welvaza.base.module.owner.ui.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VisitorTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the row of the list that the form dropped down for the field. */
	private static void choose(Activity form, int field, int row) {
		form.findViewById(field).performClick();
		// The field's click drops down a popup whose content view is the ListView of options; it
		// is read as the latest popup of the application, so choose must run right after the click
		// that opened it.
		ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		options.performItemClick(null, row, 0);
	}

	/**
	 * Opens the form by its action and returns it only once both the number and the door options
	 * are present.
	 */
	private static VisitorAccessActivity form() throws InterruptedException {
		VisitorAccessActivity form = Robolectric.buildActivity(VisitorAccessActivity.class,
				new Intent("cn.raltero.uhome.action.VISITOR_ACCESS")).setup().get();
		// the numbers and the doors come in two answers; the pickers show what has come
		waitFor(() -> form.numOptions != null && form.doorOptions != null);
		return form;
	}

	private static VisitorPass issue(VisitorAccessActivity form, String name, String tel) throws InterruptedException {
		((TextView) form.findViewById(R.id.name)).setText(name);
		((TextView) form.findViewById(R.id.tel)).setText(tel);
		// Row 1 of the number picker is the choice that comes back as allowableNum 2 in the first
		// test.
		choose(form, R.id.num, 1);
		((TextView) form.findViewById(R.id.expiration_date)).setText("2026-12-20 18:00");
		// Row 0 of the door picker is the door that the result and detail screens later show as
		// North Gate.
		choose(form, R.id.door, 0);
		form.findViewById(R.id.create).performClick();
		waitFor(() -> form.isFinishing());
		// The form finishes and starts the result screen; the issued pass is read from that
		// recorded intent's extra_data1.
		return (VisitorPass) shadowOf(form).getNextStartedActivity().getSerializableExtra("extra_data1");
	}

	@Test
	public void aPassIsIssuedWithACodeAndShownAgainFromTheHistory() throws Exception {
		SignIn.asResident();
		VisitorPass pass = issue(form(), "Wang Fang", "13900000002");
		assertEquals(6, pass.code.length());
		assertEquals(2, pass.allowableNum);
		// The result screen is built from the pass extra alone, so the code and door it shows come
		// only from that object.
		VisitorAccessResultActivity result = Robolectric.buildActivity(VisitorAccessResultActivity.class,
				new Intent().putExtra("extra_data1", pass)).setup().get();
		assertEquals(pass.code, text(result, R.id.code));
		assertEquals("North Gate", text(result, R.id.door));

		VisitorAccessHistoryActivity history = Robolectric.buildActivity(VisitorAccessHistoryActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.list);
		// The history's adapter is only set once the backend answers, so it is checked for null
		// before its count.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		Intent shown = shadowOf(history).getNextStartedActivity();
		VisitorAccessDetailActivity detail = Robolectric.buildActivity(VisitorAccessDetailActivity.class, shown).setup().get();
		assertEquals("Wang Fang", text(detail, R.id.name));
		assertEquals("North Gate", text(detail, R.id.door));
		// The detail screen's create button issues the pass again; the new pass keeps the old id
		// and carries a six-character code.
		detail.findViewById(R.id.create).performClick();
		waitFor(() -> detail.isFinishing());
		VisitorPass again = (VisitorPass) shadowOf(detail).getNextStartedActivity().getSerializableExtra("extra_data1");
		assertEquals(pass.id, again.id);
		assertEquals(6, again.code.length());
	}

	@Test
	public void aMissingNameOrPhoneIsRefusedBeforeAnythingIsSent() throws Exception {
		SignIn.asResident();
		VisitorAccessActivity form = form();
		// Checks run name first, then phone; each click stops at the first empty field and shows
		// that field's prompt as a toast.
		form.findViewById(R.id.create).performClick();
		assertEquals(form.getString(R.string.visitor_name_input), ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.name)).setText("Wang Fang");
		form.findViewById(R.id.create).performClick();
		assertEquals(form.getString(R.string.visitor_tel_input), ShadowToast.getTextOfLatestToast());
		// No dialog is left showing after the refused clicks, and the form stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(form.isFinishing());
	}
}
