/*
 * Signs in as 13800000001 through GoinActivity, waits until the login starts its next activity,
 * and takes that intent off the queue so later reads of started activities do not see it.
 */
package com.welvaza.base.module.owner.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Signs the data file's user in through the sign-in screen, as the screens of the base modules need. */
public class SignedInUser {
	public static void signIn() throws InterruptedException {
		GoinActivity goin = LoginFragmentTest.open();
		LoginFragmentTest.logIn(goin, "13800000001", "secret1");
		waitFor(() -> shadowOf(goin).peekNextStartedActivity() != null);
		shadowOf(goin).getNextStartedActivity();
	}
}
