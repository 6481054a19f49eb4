/*
 * Checks the rides list fragment inside a bare FragmentActivity: the community's rides newest
 * first, filtering by the type tab, and a pull-down that puts a newly stored ride on top. The open
 * helper signs in and waits for a known ride before returning, so every test starts from a loaded
 * list. Order is checked by comparing where routes appear in the text the screen shows.
 */
package com.welvaza.communitysocial.module.ride.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.SignIn;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteListFragmentTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** A screen holding the rides' list, as the rides' home page holds it. */
	public static class RidesScreen extends FragmentActivity {
		RouteListFragment rides = new RouteListFragment();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout frame = new FrameLayout(this);
			// The frame needs an id for the transaction to add the fragment into; the value only
			// has to match the one passed to add.
			frame.setId(0x7e570001);
			setContentView(frame);
			// commitNow attaches the fragment at once, so its views exist when setup() returns.
			getSupportFragmentManager().beginTransaction().add(0x7e570001, rides).commitNow();
		}
	}

	static RidesScreen open() throws Exception {
		SignIn.asLiWei();
		RidesScreen screen = Robolectric.buildActivity(RidesScreen.class).setup().get();
		SignIn.waitShown(screen, "枫林苑 → 科技园");
		return screen;
	}

	@Test
	public void theCommunitysRidesAreListedNewestFirst() throws Exception {
		RidesScreen screen = open();
		String shown = SignIn.shown(screen);
		assertTrue(shown.indexOf("枫林苑 → 火车站") < shown.indexOf("枫林苑 → 科技园"));
		assertTrue(shown.contains("乘客|枫林苑 → 火车站|2026-12-18 17:00|Li Wei"));
		// another community's ride is not listed
		assertFalse(shown.contains("河畔花园 → 机场"));
	}

	@Test
	public void aTypeChosenInItsTabListsOnlyThoseRides() throws Exception {
		RidesScreen screen = open();
		ArrayList<View> tabs = new ArrayList<>();
		screen.findViewById(CommunitySocialR.IdRes.expandtab_view).findViewsWithText(tabs, "类型", View.FIND_VIEWS_WITH_TEXT);
		tabs.get(0).performClick();
		SignIn.waitShown(screen, "找车主");
		ArrayList<View> choices = new ArrayList<>();
		screen.findViewById(CommunitySocialR.IdRes.expandtab_view).findViewsWithText(choices, "找车主", View.FIND_VIEWS_WITH_TEXT);
		// The choice's parent is the dropdown's list; clicking position 0 assumes "找车主" is its
		// first item.
		ListView panel = (ListView) choices.get(0).getParent();
		panel.performItemClick(choices.get(0), 0, 0);

		// The train-station ride vanishing shows the filter has been applied; the tab then carries
		// the chosen type as its text.
		waitFor(() -> !SignIn.shown(screen).contains("枫林苑 → 火车站"));
		assertEquals("找车主", ((TextView) tabs.get(0)).getText().toString());
		assertTrue(SignIn.shown(screen).contains("枫林苑 → 科技园"));
	}

	@Test
	public void aPullDownPutsTheRidesPostedSinceOnTop() throws Exception {
		RidesScreen screen = open();
		// a ride posted in the community since the list was loaded
		backend.server.find("rides", "id", 4).put("communityId", "101").put("route", "枫林苑 → 医院").put("issueTime", "2026-12-13 08:00:00");
		((PullToRefreshListView) screen.findViewById(CommunitySocialR.IdRes.refresh_list)).doPullRefreshing(true, 0);
		SignIn.waitShown(screen, "枫林苑 → 医院");
		String shown = SignIn.shown(screen);
		assertTrue(shown.indexOf("枫林苑 → 医院") < shown.indexOf("枫林苑 → 火车站"));
		// The first and last index agree, so the refresh did not add the already listed ride a
		// second time.
		assertEquals(shown.indexOf("枫林苑 → 火车站"), shown.lastIndexOf("枫林苑 → 火车站"));
	}
}
