package cn.raltero.uhome.module.ride.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;

import com.welvaza.base.module.owner.ui.StandInServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RidesTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** The rides the user sent his interest to, as the ride page's tab shows them. */
	private static ListView applied(FragmentActivity host) {
		// commitNow adds the fragment synchronously, so its list exists when findViewById runs on
		// the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OtherRouteFragment()).commitNow();
		return (ListView) host.findViewById(R.id.normal_list);
	}

	private static RouteDetailActivity detail(int id) throws Exception {
		RouteDetailActivity ride = Robolectric.buildActivity(RouteDetailActivity.class,
				new Intent("cn.raltero.uhome.action.OTHER_RIDE").putExtra("extra_data1", id)).setup().get();
		// Non-empty route text is the sign that the ride's details have arrived from the server.
		waitFor(() -> ((TextView) ride.findViewById(R.id.detail_route)).length() > 0);
		return ride;
	}

	@Test
	public void theRidesAreListedAndOneIsAskedForASeat() throws Exception {
		SignIn.asResident();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ListView list = applied(host);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals("cn.raltero.uhome.action.OTHER_RIDE", open.getAction());
		assertEquals(2, open.getIntExtra("extra_data1", 0));

		RouteDetailActivity ride = detail(1);
		Button contact = (Button) ride.findViewById(R.id.contact);
		// The button shows the ask-for-a-seat text because ride 1 has not been asked for yet;
		// asking goes through a confirm dialog.
		assertEquals(ride.getString(R.string.ride_apply_btn1), contact.getText().toString());
		contact.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// peekNextStartedActivity does not use up the intent, so getNextStartedActivity can still
		// return it below.
		waitFor(() -> shadowOf(ride).peekNextStartedActivity() != null);
		Intent talk = shadowOf(ride).getNextStartedActivity();
		assertEquals("cn.raltero.uhome.action.CONVERSATION_DETAIL", talk.getAction());
		assertEquals("1|2|1", talk.getStringExtra("extra_data1"));

		ListView again = applied(Robolectric.buildActivity(FragmentActivity.class).setup().get());
		// After the request, a fresh host lists two rides asked for instead of one.
		waitFor(() -> again.getAdapter().getCount() == 2);
	}

	@Test
	public void theRidesHomeListsRidesAndOneJustPublished() throws Exception {
		SignIn.asResident();
		RouteHomePage home = Robolectric.buildActivity(RouteHomePage.class).setup().get();
		// waitShown is used here to wait until the given route text appears on the home page
		// before it is used.
		com.welvaza.communitysocial.SignIn.waitShown(home, "枫林苑 → 科技园");
		home.findViewById(R.id.RButton).performClick();
		Intent create = shadowOf(home).getNextStartedActivity();
		CreateRouteActivity form = Robolectric.buildActivity(CreateRouteActivity.class, create).setup().get();
		((EditText) form.findViewById(R.id.ride_create_name)).setText("Market on Sunday");
		((EditText) form.findViewById(R.id.ride_create_route)).setText("Maple Court → Old Market");
		((EditText) form.findViewById(R.id.ride_create_time)).setText("2026-12-20 09:00:00");
		form.findViewById(R.id.RButton).performClick();
		// The form finishes only after the server accepts the new ride.
		waitFor(form::isFinishing);

		// in the community's rides
		com.welvaza.communitysocial.SignIn.waitShown(Robolectric.buildActivity(
				com.welvaza.communitysocial.module.ride.ui.RouteListFragmentTest.RidesScreen.class).setup().get(), "Maple Court → Old Market");
	}

	@Test
	public void theRidesHomeTurnedGoesToItsOtherTab() throws Exception {
		SignIn.asResident();
		ActivityController<RouteHomePage> screen = Robolectric.buildActivity(RouteHomePage.class).setup();
		com.welvaza.communitysocial.SignIn.waitShown(screen.get(), "枫林苑 → 科技园");
		// the phone turned
		RouteHomePage home = screen.recreate().get();
		// The first child of the tabs view holds one view per tab, so child 1 is the second tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.neighbor_help_tabs)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, ((ViewPager) home.findViewById(R.id.neighbor_help_viewPager)).getCurrentItem());
	}

	@Test
	public void aRideAskedForAlreadyGoesStraightToTheConversation() throws Exception {
		SignIn.asResident();
		RouteDetailActivity ride = detail(2);
		// Ride 2 shows the passenger label, and contact opens the conversation at once without a
		// dialog.
		assertEquals(ride.getString(R.string.ride_passenger), ((TextView) ride.findViewById(R.id.neigh_route_car_owner)).getText().toString());
		ride.findViewById(R.id.contact).performClick();
		assertEquals("1|2|1", shadowOf(ride).getNextStartedActivity().getStringExtra("extra_data1"));
	}

	@Test
	public void contactOnARideThatDidNotLoadLeavesTheScreenOpen() throws Exception {
		SignIn.asResident();
		RouteDetailActivity ride = Robolectric.buildActivity(RouteDetailActivity.class,
				new Intent("cn.raltero.uhome.action.OTHER_RIDE").putExtra("extra_data1", 99)).setup().get();
		// Id 99 is unknown to the server, which the toast reports; pressing contact afterwards
		// must leave the screen open.
		waitFor(() -> "该行程不存在".equals(ShadowToast.getTextOfLatestToast()));
		ride.findViewById(R.id.contact).performClick();
		assertFalse(ride.isFinishing());
	}
}
