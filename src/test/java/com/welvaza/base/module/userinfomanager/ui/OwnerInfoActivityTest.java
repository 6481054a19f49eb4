/*
 * Drives the profile screens against the backend rule's server and checks both the stored user row
 * and what newly built screens show. Each test signs in first, then clicks through a chain of
 * screens with opened, which builds the next screen from the intent the click started. It waits
 * with waitFor wherever a request runs in the background. Results are never handed back to the
 * screen that opened the next one, so every check reads the server through user or builds a new
 * screen.
 */
package com.welvaza.base.module.userinfomanager.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.home.activity.MeActivity;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.owner.ui.SignedInUser;
import com.welvaza.base.module.owner.ui.StandInServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OwnerInfoActivityTest {
	/**
	 * A new server for each test, so edits made in one test never reach the next; user row "1"
	 * starts with the nickname the first assertions expect.
	 */
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/**
	 * Looks the row up again on each call, so it reflects writes made since the last call.
	 */
	private JSONObject user() throws Exception {
		return backend.server.find("users", "userId", "1");
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The screen that the click opens for a result, built from the intent it sent. */
	private static <T extends Activity> T opened(Activity from, View clicked, Class<T> screen) {
		// The click only records the start; getNextStartedActivity takes that intent off the
		// queue, so a second call for the same click gets nothing.
		clicked.performClick();
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** Picks the first profession of the first group, as a tap on it does. */
	private static void pickProfession(ChooseProfessionActivity choose) throws Exception {
		ExpandableListView list = choose.findViewById(AppResource.Id.expandableListView);
		// Two groups means the list has loaded; before that the adapter may be missing or empty.
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
		// Expanding group 0 puts its first child at flat position 1, right after the group header
		// at 0, which is the position clicked below.
		list.expandGroup(0);
		View child = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		list.performItemClick(child, 1, 0);
		// The screen finishes once the pick is taken, so callers can read the server after this
		// returns.
		waitFor(choose::isFinishing);
	}

	@Test
	public void changesToTheProfileAreKeptAndShownWhenReopened() throws Exception {
		SignedInUser.signIn();
		OwnerInfoActivity info = Robolectric.buildActivity(OwnerInfoActivity.class).setup().get();
		assertEquals("Li Wei", text(info, AppResource.Id.nickNameTv));
		// The phone number shows with its middle four digits masked.
		assertEquals("138****0001", text(info, AppResource.Id.phoneNumber));

		OwnerInfoEditActivity edit = opened(info, info.findViewById(AppResource.Id.btn_nikename), OwnerInfoEditActivity.class);
		((EditText) edit.findViewById(AppResource.Id.edit)).setText("Lee");
		edit.findViewById(AppResource.Id.RButton).performClick();
		// Waiting for the edit screen to finish keeps the next click from racing the nickname
		// save.
		waitFor(edit::isFinishing);
		ChooseGenderActivity gender = opened(info, info.findViewById(AppResource.Id.gender_container), ChooseGenderActivity.class);
		gender.findViewById(AppResource.Id.female_container).performClick();
		waitFor(gender::isFinishing);
		pickProfession(opened(info, info.findViewById(AppResource.Id.profession_container), ChooseProfessionActivity.class));

		// The female choice is stored as sex "1", and the profession is stored by its name in
		// jobName.
		assertEquals("Lee", user().getString("nickname"));
		assertEquals("1", user().getString("sex"));
		assertEquals("程序员", user().getString("jobName"));
		// A newly built screen, rather than the first one, proves that the values come back from
		// storage and not from views the first screen already changed.
		OwnerInfoActivity again = Robolectric.buildActivity(OwnerInfoActivity.class).setup().get();
		assertEquals("Lee", text(again, AppResource.Id.nickNameTv));
		assertEquals(again.getString(AppResource.Str.my_female), text(again, AppResource.Id.tx_gender));
		assertEquals("程序员", text(again, AppResource.Id.tx_profession));
		// the me tab shows her as a woman
		ImageView sex = Robolectric.buildActivity(MeActivity.class).setup().get().findViewById(R.id.img_gender);
		assertEquals(R.drawable.icon_woman, shadowOf(sex.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aNewUserFillsInSexNicknameAndProfession() throws Exception {
		SignedInUser.signIn();
		PerfectGenderActivity gender = Robolectric.buildActivity(PerfectGenderActivity.class,
				new Intent("cn.raltero.uhome.action.PERFECT_GENDER")).setup().get();
		// The prompt text fills in only after a request, so the wait keeps the click from landing
		// on a screen that is not ready.
		waitFor(() -> text(gender, AppResource.Id.info_perfect).contains("20积分"));
		gender.findViewById(AppResource.Id.female_container).performClick();
		PerfectInformationActivity information = opened(gender, gender.findViewById(AppResource.Id.next), PerfectInformationActivity.class);
		((EditText) information.findViewById(AppResource.Id.et_nick_name)).setText("Neighbour Li");
		// The skip control still leads to the profession choice, and the pick made there ends the
		// flow.
		pickProfession(opened(information, information.findViewById(AppResource.Id.skip), ChooseProfessionActivity.class));

		assertEquals("1", user().getString("sex"));
		assertEquals("Neighbour Li", user().getString("nickname"));
		// Here the profession is checked by its id in job, where the first test read jobName.
		assertEquals("11", user().getString("job"));
	}

	@Test
	public void anEmptyNicknameOrNoSexIsRefusedAndNothingIsSent() throws Exception {
		SignedInUser.signIn();
		OwnerInfoActivity info = Robolectric.buildActivity(OwnerInfoActivity.class).setup().get();
		OwnerInfoEditActivity edit = opened(info, info.findViewById(AppResource.Id.btn_nikename), OwnerInfoEditActivity.class);
		((EditText) edit.findViewById(AppResource.Id.edit)).setText(" ");
		edit.findViewById(AppResource.Id.RButton).performClick();
		assertEquals("用户昵称不能为空!", ShadowToast.getTextOfLatestToast());

		// Built without the action intent used in the second test, since only the missing-sex
		// check is needed here.
		PerfectGenderActivity gender = Robolectric.buildActivity(PerfectGenderActivity.class).setup().get();
		gender.findViewById(AppResource.Id.next).performClick();
		assertEquals(gender.getString(AppResource.Str.plz_choose_gender), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(gender).getNextStartedActivity());
		// Gives any request that might have been sent time to reach the server before its row is
		// read.
		Thread.sleep(100);
		assertEquals("Li Wei", user().getString("nickname"));
	}
}
