package cn.raltero.uhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.raltero.framework.cookie.CookieHelper;
import cn.raltero.uhome.db.PreferenceStore;

import com.welvaza.base.module.owner.ui.GoinActivity;
import com.welvaza.base.module.owner.ui.LoginFragmentTest;
import com.welvaza.base.module.owner.ui.StandInServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartupActivityTest {

	@Test
	public void firstLaunchShowsTheGuideAndScrollingPastTheLastPageEndsIt() {
		// setup() takes the activity through create, start and resume to a visible state, so the
		// layout and the guide adapter exist before any assertion.
		ActivityController<AppStartupActivity> controller = Robolectric.buildActivity(AppStartupActivity.class).setup();
		AppStartupActivity activity = controller.get();
		ViewPager pager = activity.findViewById(R.id.guidePager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.welcome_layout).getVisibility());
		// The guide pages are indices 0 to 3, so the loop below ends on index 3, the last page.
		assertEquals(4, pager.getAdapter().getCount());

		// Jumping with smoothScroll false moves straight to each page without animation; paging
		// alone must never end the guide.
		for (int page = 1; page <= 3; page++) {
			pager.setCurrentItem(page, false);
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
		// a scroll that starts from the last page ends the guide
		activity.onPageScrolled(3, 0.5f, 10);
		// Runs any work the scroll posted to the main looper before the test looks for a started
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("cn.raltero.uhome.action.GOIN", next.getAction());
		// The flag is cleared here, so a later launch takes the welcome path instead of the guide.
		assertFalse(PreferenceStore.getInstance().isFirstLaunch());
	}

	@Test
	public void draggingBackFromTheLastGuidePageKeepsTheGuide() {
		AppStartupActivity activity = Robolectric.buildActivity(AppStartupActivity.class).setup().get();
		ViewPager pager = activity.findViewById(R.id.guidePager);
		for (int page = 1; page <= 3; page++) {
			pager.setCurrentItem(page, false);
		}
		// a drag back towards page 2 reports page 2 as the one scrolled
		activity.onPageScrolled(2, 0.8f, 200);
		// Idling first ensures that nothing posted by the backward drag starts an activity late.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(PreferenceStore.getInstance().isFirstLaunch());
	}

	@Test
	public void laterLaunchWithoutBoundOwnerShowsWelcomeThenOpensSignIn() {
		// Marks the first launch as done so the screen takes the welcome path.
		PreferenceStore.getInstance().setFirstLaunchDone();
		AppStartupActivity activity = Robolectric.buildActivity(AppStartupActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.welcome_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.guidePager).getVisibility());

		// Together the two idles pin the welcome delay: nothing is started after 1900 ms, and
		// sign-in is started by 2100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("cn.raltero.uhome.action.GOIN", shadowOf(activity).getNextStartedActivity().getAction());
		// The startup screen finishes itself once it has handed over to sign-in.
		assertTrue(activity.isFinishing());
	}

	@Rule
	public StandInServerRule backend = new StandInServerRule();

	@Test
	public void relaunchAfterLoggingInLogsInAgainAndOpensTheMainScreen() throws Exception {
		// A real login through the sign-in screen comes first, so the relaunch has a session to
		// log in with again.
		GoinActivity goin = LoginFragmentTest.open();
		LoginFragmentTest.logIn(goin, "13800000001", "secret1");
		// The poll peeks rather than gets, and the next line then takes the intent, so the login's
		// own start is not mistaken for the relaunch's.
		StandInServerRule.waitFor(() -> shadowOf(goin).peekNextStartedActivity() != null);
		shadowOf(goin).getNextStartedActivity();
		// Clearing the cookie means the cookie asserted at the end can only come from the
		// relaunch's login.
		CookieHelper.clear();

		PreferenceStore.getInstance().setFirstLaunchDone();
		AppStartupActivity activity = Robolectric.buildActivity(AppStartupActivity.class).setup().get();
		// Two seconds passes the welcome delay; the login then answers asynchronously, so the test
		// polls for the started intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		StandInServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("cn.raltero.uhome.action.MAIN", shadowOf(activity).getNextStartedActivity().getAction());
		// the new session's cookie came with the answer
		assertTrue(CookieHelper.getCookie().startsWith("token="));
	}
}
