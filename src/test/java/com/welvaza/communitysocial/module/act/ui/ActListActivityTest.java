package com.welvaza.communitysocial.module.act.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.weldabex.lib.ui.BaseActivity;

import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.SignIn;
import com.welvaza.communitysocial.module.act.model.Activity2;
import com.welvaza.communitysocial.module.act.processor.MyActProcessor;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActListActivityTest {
	/**
	 * JUnit builds a new test instance, and so a new rule, for every test method.
	 */
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** A screen that asks MyActProcessor for the user's own activities, as the "mine" list does. */
	public static class MineScreen extends BaseActivity {
		/**
		 * Stays null until the answer arrives, and mine() polls for it to become non-null.
		 */
		List<Activity2> mine;

		@Override
		@SuppressWarnings("unchecked")
		protected void onRequestFinished(Request request, Response response) {
			// The unchecked cast holds only while the processor answers this request code with a
			// list of Activity2.
			mine = (List<Activity2>) response.getResultData();
		}
	}

	static ActListActivity openList() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActListActivity.class).putExtra("top", "");
		return Robolectric.buildActivity(ActListActivity.class, intent).setup().get();
	}

	static CreateActActivity openCreate() {
		return Robolectric.buildActivity(CreateActActivity.class).setup().get();
	}

	static List<Activity2> mine() throws Exception {
		MineScreen screen = Robolectric.buildActivity(MineScreen.class).setup().get();
		// Request code 20016 is sent with no parameters, and its answer reaches onRequestFinished,
		// which fills mine.
		screen.requestData(MyActProcessor.getInstance(), 20016, null);
		// The answer arrives asynchronously, so the list is returned only after waitFor has seen
		// the field set.
		waitFor(() -> screen.mine != null);
		return screen.mine;
	}

	private static void fill(CreateActActivity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Opens a picker on the field as a tap does, and confirms the date it shows. */
	private static void pick(CreateActActivity screen, int id) {
		// A single ACTION_DOWN at 0,0 is handed straight to the screen's onTouch, so it skips the
		// view's own touch dispatch.
		MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0);
		screen.onTouch(screen.findViewById(id), down);
		// The OK button confirms the date the picker shows. The tests rely on that date being the
		// text already in the field, so the field's check runs against what the test set before
		// the tap.
		ShadowDialog.getLatestDialog().findViewById(com.raltero.view.R.id.rv_picker_ok).performClick();
	}

	@Test
	public void theCommunitysActivitiesAreListedAndANewOneIsTheUsersAfterwards() throws Exception {
		SignIn.asLiWei();
		ActListActivity list = openList();
		// Waits for the community's own activity to be drawn first, because the absence checks
		// below would also pass on a list that had not loaded yet.
		SignIn.waitShown(list, "周末亲子读书会");
		// another community's activity and the user's own are not in this list
		assertFalse(SignIn.shown(list).contains("河畔跑步团"));
		assertFalse(SignIn.shown(list).contains("楼下花园种花"));

		CreateActActivity create = openCreate();
		fill(create, CommunitySocialR.IdRes.neigh_myact_create_name, "小区羽毛球赛");
		fill(create, CommunitySocialR.IdRes.neigh_myact_create_ptime, "2027-01-10 09:00");
		fill(create, CommunitySocialR.IdRes.neigh_myact_create_stime, "2027-01-01");
		fill(create, CommunitySocialR.IdRes.neigh_myact_create_total_count, "16");
		fill(create, CommunitySocialR.IdRes.neigh_myact_create_info, "双打，自带球拍");
		create.findViewById(CommunitySocialR.IdRes.RButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.raltero.view.R.id.rv_confirm_ok).performClick();
		waitFor(create::isFinishing);

		boolean listed = false;
		for (Activity2 a : mine()) {
			// A match needs the name, a person count of 16 and the ptime text in the place field.
			// Because of |=, one matching activity is enough, whatever follows it.
			listed |= "小区羽毛球赛".equals(a.name) && a.personNum == 16 && "2027-01-10 09:00".equals(a.place);
		}
		assertTrue(listed);
	}

	@Test
	public void incompleteDetailsAreRefusedByTheScreen() throws Exception {
		SignIn.asLiWei();
		CreateActActivity create = openCreate();
		fill(create, CommunitySocialR.IdRes.neigh_myact_create_name, "小区羽毛球赛");
		fill(create, CommunitySocialR.IdRes.neigh_myact_create_stime, "2027-01-01");
		// The form is submitted without a place time, count or info, so the refusal comes as a
		// toast and the screen stays open.
		create.findViewById(CommunitySocialR.IdRes.RButton).performClick();

		assertEquals("请填写好资料！", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
	}

	@Test
	public void aSignUpStartAfterTheActivitysTimeIsCleared() throws Exception {
		SignIn.asLiWei();
		CreateActActivity create = openCreate();
		EditText start = create.findViewById(CommunitySocialR.IdRes.neigh_myact_create_stime);
		fill(create, CommunitySocialR.IdRes.neigh_myact_create_ptime, "2027-01-10 09:00");
		// A sign-up start of 2027-01-11 falls a day after the 2027-01-10 09:00 activity, so
		// confirming it clears the field.
		start.setText("2027-01-11");
		pick(create, CommunitySocialR.IdRes.neigh_myact_create_stime);
		assertEquals("", start.getText().toString());
		assertEquals("报名开始时间要小于等于活动时间", ShadowToast.getTextOfLatestToast());

		// 2027-01-10 is the activity's own day and is kept, which shows that the bound includes
		// equality.
		start.setText("2027-01-10");
		pick(create, CommunitySocialR.IdRes.neigh_myact_create_stime);
		assertEquals("2027-01-10", start.getText().toString());
	}

	@Test
	public void aSignUpEndBeforeItsStartIsCleared() throws Exception {
		SignIn.asLiWei();
		CreateActActivity create = openCreate();
		EditText end = create.findViewById(CommunitySocialR.IdRes.neigh_myact_create_etime);
		fill(create, CommunitySocialR.IdRes.neigh_myact_create_stime, "2027-01-05");
		// An end of 2027-01-04 comes before the 2027-01-05 start, so confirming it clears the end
		// field.
		end.setText("2027-01-04");
		pick(create, CommunitySocialR.IdRes.neigh_myact_create_etime);
		assertEquals("", end.getText().toString());
		assertEquals("报名开始时间要小于或等于报名结束时间", ShadowToast.getTextOfLatestToast());
	}
}
