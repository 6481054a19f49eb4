package cn.raltero.uhome;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import com.welvaza.base.module.owner.ui.GoinActivity;
import com.welvaza.base.module.owner.ui.LoginFragmentTest;

/** Signs the data file's user in on the sign-in screen, as the old screens' tests start. */
public final class SignIn {
	/**
	 * Only static helpers; the class is never instantiated.
	 */
	private SignIn() {
	}

	public static void asResident() throws InterruptedException {
		GoinActivity goin = LoginFragmentTest.open();
		LoginFragmentTest.logIn(goin, "13800000001", "secret1");
		// Peeking leaves the started intent in place while polling; the next line removes it.
		waitFor(() -> shadowOf(goin).peekNextStartedActivity() != null);
		// the main screen it opens is not the test's business
		shadowOf(goin).getNextStartedActivity();
	}

	/** Signs the data file's second user in (Wang Fang). */
	public static void asNeighbour() throws InterruptedException {
		GoinActivity goin = LoginFragmentTest.open();
		LoginFragmentTest.logIn(goin, "13800000002", "secret2");
		waitFor(() -> shadowOf(goin).peekNextStartedActivity() != null);
		shadowOf(goin).getNextStartedActivity();
	}
}
