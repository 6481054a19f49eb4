/*
 * Robolectric tests of the neighbourhood activities: the home page's three lists, the detail
 * screen's sign-up, and the old and new forms for making and editing an activity. Each test signs
 * in as the resident or the neighbour, drives the screens through their views, and checks the
 * result against the test server, whose data later details reread. detail() waits for both the
 * activity and its static user list to load, and confirm() presses OK on the latest dialog.
 */
package cn.raltero.uhome.module.act.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.module.act.model.ActInfo;

import com.welvaza.base.module.owner.ui.StandInServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	private static ActDetailActivity detail(int id) throws Exception {
		ActDetailActivity detail = Robolectric.buildActivity(ActDetailActivity.class,
				new Intent("cn.raltero.uhome.action.ACT_DETAIL").putExtra("extra_data1", id)).setup().get();
		// userList is static, so all detail screens built in a test share it.
		waitFor(() -> detail.act != null && ActDetailActivity.userList.getAdapter() != null);
		return detail;
	}

	/** The sign-up went through: the count to sign up for is gone (a detail's late answer shows the button again). */
	private static boolean joined(ActDetailActivity detail) {
		return detail.findViewById(R.id.neigh_join_num_table).getVisibility() == View.GONE;
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theActivitiesAreListedAndOneIsJoined() throws Exception {
		SignIn.asResident();
		ActHomePage home = Robolectric.buildActivity(ActHomePage.class).setup().get();
		ListView recommended = (ListView) home.findViewById(R.id.recommended_list);
		// The test waits for more than one item so the first is checked only once the list has
		// filled.
		waitFor(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() > 1);
		assertEquals("Garden party", ((ActInfo) recommended.getAdapter().getItem(0)).name);
		// Clicking item 0 starts the detail screen with the activity's id in extra_data1.
		recommended.performItemClick(null, 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals("cn.raltero.uhome.action.ACT_DETAIL", open.getAction());

		ActDetailActivity party = detail(open.getIntExtra("extra_data1", 0));
		assertEquals("已有 1 人报名", text(party, R.id.neigh_num));
		// plus_btn raises the number of places asked for before applying, so the count goes from 1
		// to 3, as the later detail shows.
		party.findViewById(R.id.plus_btn).performClick();
		party.findViewById(R.id.neigh_applybtn).performClick();
		confirm();
		waitFor(() -> joined(party));

		ActDetailActivity again = detail(1);
		assertEquals("已有 3 人报名", text(again, R.id.neigh_num));
		// The user list holds two entries after this join even though three places are taken.
		waitFor(() -> ActDetailActivity.userList.getAdapter().getCount() == 2);
	}

	/** The activities page once its recommended list shows. */
	private static ActHomePage openActivitiesPage() throws Exception {
		SignIn.asResident();
		ActHomePage home = Robolectric.buildActivity(ActHomePage.class).setup().get();
		ListView recommended = (ListView) home.findViewById(R.id.recommended_list);
		// The test waits for child views rather than adapter items, since the tests using this
		// page look at the list's child rows.
		waitFor(() -> recommended.getChildCount() > 1);
		return home;
	}

	@Test
	public void eachListOfTheActivitiesPageEndsWithItsOwnLine() throws Exception {
		ActHomePage home = openActivitiesPage();
		for (int id : new int[] {R.id.recommended_list, R.id.hot_list, R.id.all_list}) {
			ListView list = (ListView) home.findViewById(id);
			assertSame(list, list.getChildAt(list.getChildCount() - 1).getParent());
		}
	}

	@Test
	public void activitiesThatCameWhereThereWereNoneShowTheirCountUnderAll() throws Exception {
		// the user's community has no activity yet
		backend.server.find("users", "userId", "1").put("communityId", "103");
		SignIn.asResident();
		ActivityController<ActHomePage> page = Robolectric.buildActivity(ActHomePage.class).setup();
		View all = page.get().findViewById(R.id.all_layout);
		ListView allList = (ListView) page.get().findViewById(R.id.all_list);
		waitFor(() -> all.getVisibility() == View.GONE);
		// Moving activity 3 into the community on the server, then pausing and resuming, makes the
		// page reload and show the section again with two items.
		backend.server.find("activities", "serviceId", 3).put("activityGroup", "103");
		page.pause().resume();
		waitFor(() -> allList.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, all.getVisibility());
	}

	@Test
	public void aTapOnTheLineUnderAListOpensNothing() throws Exception {
		ActHomePage home = openActivitiesPage();
		ListView recommended = (ListView) home.findViewById(R.id.recommended_list);
		View line = recommended.getChildAt(recommended.getChildCount() - 1);
		int[] at = new int[2];
		line.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		View window = home.getWindow().getDecorView();
		// The press lands 10 pixels right of the line's left edge at its top, and the release 50
		// ms later makes it a tap.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1], 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1], 0));
		// A second of looper time lets any delayed click run before the check that nothing was
		// started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void anActivityMadeInTheNewFormIsTheFoundersAndOthersJoinItInTheDetail() throws Exception {
		SignIn.asResident();
		com.welvaza.communitysocial.module.act.ui.CreateActActivity create = Robolectric.buildActivity(
				com.welvaza.communitysocial.module.act.ui.CreateActActivity.class).setup().get();
		((TextView) create.findViewById(R.id.neigh_myact_create_name)).setText("Badminton");
		((TextView) create.findViewById(R.id.neigh_myact_create_ptime)).setText("2099-02-10 09:00");
		((TextView) create.findViewById(R.id.neigh_myact_create_stime)).setText("2027-01-01");
		((TextView) create.findViewById(R.id.neigh_myact_create_etime)).setText("2099-02-01");
		((TextView) create.findViewById(R.id.neigh_myact_create_info)).setText("Doubles");
		create.findViewById(R.id.RButton).performClick();
		// The new form confirms through the view library's dialog, whose OK button is
		// rv_confirm_ok.
		ShadowDialog.getLatestDialog().findViewById(com.raltero.view.R.id.rv_confirm_ok).performClick();
		// The form finishes once the server has stored the activity.
		waitFor(create::isFinishing);

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment is hosted in a bare FragmentActivity and committed now so its list exists
		// at once.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyGroupFragment()).commitNow();
		ListView mine = (ListView) host.findViewById(R.id.normal_list);
		// The founder's list holds three activities, the new one first.
		waitFor(() -> mine.getAdapter().getCount() == 3);
		assertEquals("Badminton", ((ActInfo) mine.getAdapter().getItem(0)).name);
		mine.performItemClick(null, 0, 0);
		int id = shadowOf(host).getNextStartedActivity().getIntExtra("extra_data1", 0);

		// Switching to the neighbour so the sign-up comes from someone other than the founder.
		SignIn.asNeighbour();
		ActDetailActivity badminton = detail(id);
		badminton.findViewById(R.id.neigh_applybtn).performClick();
		confirm();
		waitFor(() -> joined(badminton));
		// A fresh detail rereads the server: one person signed up.
		assertEquals("已有 1 人报名", text(detail(id), R.id.neigh_num));
	}

	@Test
	public void aLoweredLimitTakesNoMoreSignUps() throws Exception {
		SignIn.asNeighbour();
		ActDetailActivity party = detail(1);
		party.findViewById(R.id.RButton).performClick();
		// The edit screen is built from the intent the detail's right button started.
		EditActActivity editing = Robolectric.buildActivity(EditActActivity.class, shadowOf(party).getNextStartedActivity()).setup().get();
		EditText limit = (EditText) editing.findViewById(R.id.neigh_myact_create_total_count);
		// The form fills from the server, so the old limit of 20 must appear before it is changed.
		waitFor(() -> "20".equals(limit.getText().toString()));
		limit.setText("1");
		editing.findViewById(R.id.RButton).performClick();
		waitFor(editing::isFinishing);

		SignIn.asResident();
		// With the limit lowered to 1, the resident is shown no apply button.
		assertEquals(View.GONE, detail(1).applyButton.getVisibility());
	}

	@Test
	public void oneJoinsAnActivityOnlyOnce() throws Exception {
		SignIn.asResident();
		ActDetailActivity party = detail(1);
		party.findViewById(R.id.neigh_applybtn).performClick();
		confirm();
		waitFor(() -> joined(party));
		ActDetailActivity again = detail(1);
		again.findViewById(R.id.neigh_applybtn).performClick();
		confirm();
		// A second apply is refused with the already-signed-up toast, and the button stays
		// clickable.
		waitFor(() -> "您已报名".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(again.applyButton.isClickable());
		// The count stays at two: the one at start plus this resident's single join.
		assertEquals("已有 2 人报名", text(detail(1), R.id.neigh_num));
	}

	@Test
	public void theFounderChangesHisActivityAndClosesItToApplications() throws Exception {
		SignIn.asResident();
		ActDetailActivity chess = detail(2);
		// The founder's own detail shows the stop-applications label on the apply button.
		assertEquals(chess.getString(R.string.act_stop_apply), text(chess, R.id.neigh_applybtn));
		chess.findViewById(R.id.RButton).performClick();
		Intent edit = shadowOf(chess).getNextStartedActivity();
		assertEquals(EditActActivity.class.getName(), edit.getComponent().getClassName());

		EditActActivity editing = Robolectric.buildActivity(EditActActivity.class, edit).setup().get();
		EditText name = (EditText) editing.findViewById(R.id.neigh_myact_create_name);
		waitFor(() -> "Chess club".equals(name.getText().toString()));
		name.setText("Chess and go club");
		editing.findViewById(R.id.RButton).performClick();
		waitFor(editing::isFinishing);
		assertEquals("Chess and go club", text(detail(2), R.id.neigh_name));

		// For the founder the apply button stops applications; once that is confirmed the button
		// is hidden, and a fresh detail hides both it and the edit button.
		chess.findViewById(R.id.neigh_applybtn).performClick();
		confirm();
		waitFor(() -> chess.applyButton.getVisibility() == View.GONE);
		ActDetailActivity closed = detail(2);
		assertEquals(View.GONE, closed.applyButton.getVisibility());
		assertEquals(View.GONE, closed.findViewById(R.id.RButton).getVisibility());
	}
}
