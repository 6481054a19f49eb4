/*
 * Drives GoinActivity's phone-and-password form, with open and logIn made public and static so
 * other tests can reuse them. A correct login starts the main screen's action and fills
 * UserManager's user info. A wrong password shows the server's message as a toast. An empty field
 * is refused on the screen itself, so nothing is started and no user id is stored.
 */
package com.welvaza.base.module.owner.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.user.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	public static GoinActivity open() {
		GoinActivity goin = Robolectric.buildActivity(GoinActivity.class,
				new Intent("cn.raltero.uhome.action.GOIN")).setup().get();
		// Runs pending main-looper work so the login form is in place before its fields are
		// filled.
		shadowOf(Looper.getMainLooper()).idle();
		return goin;
	}

	public static void logIn(GoinActivity goin, String phone, String password) {
		((TextView) goin.findViewById(AppResource.Id.phoneNumber)).setText(phone);
		((TextView) goin.findViewById(AppResource.Id.password)).setText(password);
		goin.findViewById(AppResource.Id.next).performClick();
	}

	@Test
	public void logInWithPhoneAndPasswordOpensTheMainScreen() throws Exception {
		GoinActivity goin = open();
		logIn(goin, "13800000001", "secret1");
		// Login is asynchronous; peek leaves the intent in the queue for the get that follows.
		waitFor(() -> shadowOf(goin).peekNextStartedActivity() != null);

		assertEquals("cn.raltero.uhome.action.MAIN", shadowOf(goin).getNextStartedActivity().getAction());
		assertEquals("Maple Court", UserManager.getInstance().getUserInfo().communityName);
		// The typed password is also kept in the stored user info.
		assertEquals("secret1", UserManager.getInstance().getUserInfo().password);
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndAnEmptyFieldSendsNothing() throws Exception {
		GoinActivity goin = open();
		logIn(goin, "13800000001", "wrong");
		// Waits until the server's error text appears as a toast.
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		logIn(goin, "", "secret1");
		// An empty field is refused at once with the screen's own tip, so no wait is needed.
		assertEquals(goin.getString(AppResource.Str.login_phonenumber_tip), ShadowToast.getTextOfLatestToast());
		logIn(goin, "13800000001", "");
		assertEquals(goin.getString(AppResource.Str.login_password_tip), ShadowToast.getTextOfLatestToast());
		// The short sleep and idle give any late answer time to arrive before checking that
		// nothing started and no user id was stored.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(goin).getNextStartedActivity());
		assertEquals("", UserManager.getInstance().getUserInfo().userId);
	}
}
