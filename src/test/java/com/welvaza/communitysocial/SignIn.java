package com.welvaza.communitysocial;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import com.welvaza.base.module.owner.ui.GoinActivity;
import com.welvaza.base.module.owner.ui.LoginFragmentTest;

/** Signs the user of the shipped data file in, as on the sign-in screen. */
public final class SignIn {
	private SignIn() {
	}

	public static void asLiWei() throws InterruptedException {
		GoinActivity goin = LoginFragmentTest.open();
		LoginFragmentTest.logIn(goin, "13800000001", "secret1");
		waitFor(() -> shadowOf(goin).peekNextStartedActivity() != null);
	}
}
