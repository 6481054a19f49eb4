/*
 * Tests WinningRecordActivity, WinningRecordDetailsActivity and WinningNoticeActivity for a
 * signed-in user against the StandInServer. prize reads a row of the server's prizes table by
 * winnerId, so the tests can check what the app sent and can also change a row directly. button
 * walks a dialog's view tree to find a button by its label, which is how the confirm dialog is
 * answered.
 */
package com.welvaza.base.module.owner.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaza.base.AppResource;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WinningRecordActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	private JSONObject prize(String id) {
		try {
			// Checked exceptions from find become an AssertionError, so prize can be called inside
			// waitFor's lambda.
			return backend.server.find("prizes", "winnerId", id);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The button of the dialog that says the text. */
	private static Button button(View root, String text) {
		// The search is depth-first: the node is tested first, then each child in order, so the
		// first matching button in layout order wins, and null means none matched.
		if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
			return (Button) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button found = button(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void theUsersPrizesAreListedAndAPhoneCreditIsTakenOnTheNumberGiven() throws Exception {
		SignedInUser.signIn();
		WinningRecordActivity records = Robolectric.buildActivity(WinningRecordActivity.class).setup().get();
		ListView list = ((com.raltero.view.refresh.PullToRefreshListView) records.findViewById(AppResource.Id.refresh_list)).getRefreshableView();
		// The user has three prizes, and getView(0) builds the first row fresh, without it needing
		// to be on screen.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("10元话费", ((TextView) first.findViewById(AppResource.Id.prizeName)).getText().toString());
		assertEquals(records.getString(AppResource.Str.winning_status_not_deliver),
				((TextView) first.findViewById(AppResource.Id.sendStatus)).getText().toString());

		// Clicking row 0 starts the details screen, and that intent is used to build the screen.
		list.performItemClick(first, 0, 0);
		Intent opened = shadowOf(records).getNextStartedActivity();
		WinningRecordDetailsActivity details = Robolectric.buildActivity(WinningRecordDetailsActivity.class, opened).setup().get();
		// Right after setup the details screen may not have its phone field yet, so the test waits
		// for it.
		waitFor(() -> details.findViewById(AppResource.Id.phoneNumber) != null);
		// the number awaited is typed in the field shown, and its button pressed
		assertTrue(details.findViewById(AppResource.Id.phoneNumber).isShown() && details.findViewById(AppResource.Id.submitPhoneNum).isShown());
		((EditText) details.findViewById(AppResource.Id.phoneNumber)).setText("13900000009");
		details.findViewById(AppResource.Id.submitPhoneNum).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The label is read from android.R.string.ok, so the search matches the OK button's text
		// in whatever language the resources resolve to.
		button(confirm.getWindow().getDecorView(), details.getString(android.R.string.ok)).performClick();
		waitFor(() -> "13900000009".equals(prize("101").optString("rechargeTel")));
		assertEquals("1", prize("101").getString("sendStatus"));
	}

	@Test
	public void aWinningNoticeShowsItsPrize() throws Exception {
		SignedInUser.signIn();
		WinningNoticeActivity notice = Robolectric.buildActivity(WinningNoticeActivity.class,
				new Intent("cn.raltero.uhome.action.WINNING_NOTICE_INFO").putExtra("extra_data1", "C_PUSH_NOTICE_PRIZE_ACTIVITY")
						.putExtra("extra_data2", "n1")).setup().get();
		TextView title = notice.findViewById(AppResource.Id.winning_title);
		waitFor(() -> "You won a prize".equals(title.getText().toString()));
		// the prize waits to be taken: the notice leads to it
		notice.findViewById(AppResource.Id.go_accept_prize).performClick();
		assertEquals("101", shadowOf(notice).getNextStartedActivity().getStringExtra("extra_data1"));

		// After the row is changed on the server and the notice is rebuilt from the same intent,
		// the button gives the tip toast instead of opening the prize.
		prize("101").put("sendStatus", "1");
		WinningNoticeActivity sent = Robolectric.buildActivity(WinningNoticeActivity.class, notice.getIntent()).setup().get();
		waitFor(() -> "You won a prize".equals(((TextView) sent.findViewById(AppResource.Id.winning_title)).getText().toString()));
		sent.findViewById(AppResource.Id.go_accept_prize).performClick();
		assertEquals(sent.getString(AppResource.Str.winning_notice_tip), ShadowToast.getTextOfLatestToast());
	}
}
