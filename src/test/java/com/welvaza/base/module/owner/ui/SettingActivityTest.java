/*
 * Checks that logging out from SettingActivity ends the session on the StandInServer, unbinds the
 * owner, and opens sign-in. profileWith calls the profile endpoint directly with a saved cookie,
 * so the session's state is read from the server instead of from the app. The cookie is taken
 * right after login and sent again after logout, so the same session is checked both times.
 */
package com.welvaza.base.module.owner.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import cn.raltero.framework.cookie.CookieHelper;
import cn.raltero.uhome.db.PreferenceStore;

import com.raltero.view.R;
import com.welvaza.base.AppResource;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** The answer of the server to a profile request with this session's cookie. */
	private String profileWith(String cookie) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(backend.server.url()
					+ "uhomecp-sso/v3/userApp/profile").openConnection();
			connection.setRequestProperty("Cookie", cookie);
			// An HttpURLConnection throws on an error status when its input stream is read; any
			// IOException becomes an AssertionError, so profileWith can run inside waitFor's
			// lambda, which cannot throw checked exceptions.
			return new String(connection.getInputStream().readAllBytes(), "UTF-8");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void logOutEndsTheSessionOnTheServerClearsTheUserAndOpensSignIn() throws Exception {
		GoinActivity goin = LoginFragmentTest.open();
		LoginFragmentTest.logIn(goin, "13800000001", "secret1");
		waitFor(() -> shadowOf(goin).peekNextStartedActivity() != null);
		String session = CookieHelper.getCookie();
		// A code of "0" in the answer shows the session is live before logout.
		assertTrue(profileWith(session).contains("\"code\":\"0\""));
		assertTrue(PreferenceStore.getInstance().getOwnerInfo().bound);

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(AppResource.Id.quit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.rv_confirm_ok).performClick();
		// Polls until the old cookie's answer contains 0000002, so the logout has reached the
		// server before the checks below.
		waitFor(() -> profileWith(session).contains("0000002"));

		Intent signIn = shadowOf(settings).getNextStartedActivity();
		assertEquals("cn.raltero.uhome.action.GOIN", signIn.getAction());
		assertFalse(PreferenceStore.getInstance().getOwnerInfo().bound);
	}
}
