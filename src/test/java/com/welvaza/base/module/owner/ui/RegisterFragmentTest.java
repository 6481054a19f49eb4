/*
 * Drives registration through GoinActivity against the StandInServer, reading its captcha text and
 * SMS codes back to act as the user. openRegister opens the sign-in screen through
 * LoginFragmentTest, switches to the register form, and waits for the picture-code field to carry
 * its StringPair tag. One test checks that a wrong picture code sends no SMS and that a wrong SMS
 * code starts no screen. Another touches the city index of CommunityManagerActivityNew straight
 * after opening it. The last registers, picks a community by name, and expects the main screen
 * with the new user stored.
 */
package com.welvaza.base.module.owner.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.owner.model.StringPair;
import com.welvaza.base.user.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	private static GoinActivity openRegister() throws Exception {
		GoinActivity goin = LoginFragmentTest.open();
		goin.findViewById(AppResource.Id.go_register).performClick();
		// The wait covers the tag as well as the field, because the register test later casts the
		// tag to StringPair and would fail on null.
		waitFor(() -> goin.findViewById(AppResource.Id.pic_verify_code_et) != null
				&& goin.findViewById(AppResource.Id.pic_verify_code_et).getTag() != null);
		return goin;
	}

	@Test
	public void aWrongPictureCodeSendsNoSmsAndAWrongSmsCodeIsRefused() throws Exception {
		String tel = "13900000003";
		GoinActivity goin = openRegister();
		((TextView) goin.findViewById(AppResource.Id.phoneNumber)).setText(tel);
		((TextView) goin.findViewById(AppResource.Id.pic_verify_code_et)).setText("wrong");
		goin.findViewById(AppResource.Id.getCode).performClick();
		waitFor(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// No SMS code is stored on the server for this number, so no send was asked for.
		assertNull(backend.server.smsCode(tel));

		((TextView) goin.findViewById(AppResource.Id.code)).setText("000000");
		((TextView) goin.findViewById(AppResource.Id.password)).setText("pw2222");
		goin.findViewById(AppResource.Id.next).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// With a wrong SMS code the user stays on the form, because nothing was started.
		assertNull(shadowOf(goin).getNextStartedActivity());
	}

	@Test
	public void theCityIndexTouchedBeforeTheCitiesArriveLeavesTheListWhereItIs() throws Exception {
		CommunityManagerActivityNew communities = Robolectric.buildActivity(CommunityManagerActivityNew.class,
				new Intent("cn.raltero.uhome.action.COMMUNITY_LIST")).setup().get();
		communities.findViewById(AppResource.Id.city_ll).performClick();
		// This makes the fragment transaction from the city click run now, so letterlist and
		// list_citylist exist before they are looked up.
		communities.getSupportFragmentManager().executePendingTransactions();
		// A single ACTION_DOWN at (0, 0) on the letter index; the city list must stay at position
		// 0 afterwards.
		communities.findViewById(AppResource.Id.letterlist).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

		assertEquals(0, ((ListView) communities.findViewById(AppResource.Id.list_citylist)).getFirstVisiblePosition());
	}

	@Test
	public void registerWithAnSmsCodeAndACommunityThenTheNewUserIsLoggedIn() throws Exception {
		String tel = "13900000002";
		GoinActivity goin = openRegister();
		TextView picCode = goin.findViewById(AppResource.Id.pic_verify_code_et);

		((TextView) goin.findViewById(AppResource.Id.phoneNumber)).setText(tel);
		// captchaText maps the tag's key to the text the picture shows, which is what a user would
		// type.
		picCode.setText(backend.server.captchaText(((StringPair) picCode.getTag()).value));
		goin.findViewById(AppResource.Id.getCode).performClick();
		// smsCode stays null until the server has handled the send request.
		waitFor(() -> backend.server.smsCode(tel) != null);
		((TextView) goin.findViewById(AppResource.Id.code)).setText(backend.server.smsCode(tel));
		((TextView) goin.findViewById(AppResource.Id.password)).setText("pw2222");
		goin.findViewById(AppResource.Id.next).performClick();
		// peek leaves the intent queued, so the next line can still take it.
		waitFor(() -> shadowOf(goin).peekNextStartedActivity() != null);
		Intent chooseCommunity = shadowOf(goin).getNextStartedActivity();
		assertEquals("cn.raltero.uhome.action.COMMUNITY_LIST", chooseCommunity.getAction());

		// the community is found by its name and picked
		CommunityManagerActivityNew communities = Robolectric.buildActivity(CommunityManagerActivityNew.class,
				chooseCommunity).setup().get();
		// it asks for the location first; the user leaves it unanswered and searches by name
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
				shadowOf(communities).getNextStartedActivity().getAction());
		((TextView) communities.findViewById(AppResource.Id.search_et)).setText("River");
		ListView found = communities.findViewById(AppResource.Id.search_list);
		// The adapter's count includes header views, so a match exists only once the count passes
		// the header count; the click at getHeaderViewsCount hits the first match.
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > found.getHeaderViewsCount());
		found.performItemClick(null, found.getHeaderViewsCount(), 0);
		waitFor(() -> shadowOf(communities).peekNextStartedActivity() != null);

		assertEquals("cn.raltero.uhome.action.MAIN", shadowOf(communities).getNextStartedActivity().getAction());
		assertEquals(tel, UserManager.getInstance().getUserInfo().tel);
		// The community picked through the River search is stored on the user as id 102.
		assertEquals("102", UserManager.getInstance().getUserInfo().communityId);
	}
}
