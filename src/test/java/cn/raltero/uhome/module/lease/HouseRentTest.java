/*
 * Checks the rental pages: the community's rental list and its rent filter, a house's detail and
 * the booking it leads to, the user's own tab, publishing a house through the form, and the form's
 * refusal of incomplete input. home opens the two-fragment home page and waits for both fragments.
 * waitForTitles then polls a list until its titles, in order, match the expected text. Many steps
 * finish on the main looper after a delay, so each poll first advances the looper with idle.
 */
package cn.raltero.uhome.module.lease;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.common.view.expandtab.ExpandTabView;
import cn.raltero.uhome.module.lease.model.HouseDetail;
import cn.raltero.uhome.module.lease.ui.EditRentInfoActivity;
import cn.raltero.uhome.module.lease.ui.HouseDetailActivity;
import cn.raltero.uhome.module.lease.ui.HouseHomePage;
import cn.raltero.uhome.module.lease.ui.ReserveActivity;
import cn.raltero.uhome.module.owner.model.HouseInfo;
import cn.raltero.uhome.module.owner.ui.HouseManagerActivity;

import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.module.owner.ui.StandInServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HouseRentTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/**
	 * Advances the main looper's clock by 400 ms and runs every task that falls due in that
	 * window, including delayed ones that a plain idle would leave waiting.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/**
	 * The page is opened with the HOUSE_RENT action. The wait ends once both fragments, rentals at
	 * 0 and the user's own at 1, are attached.
	 */
	private static HouseHomePage home() throws InterruptedException {
		HouseHomePage home = Robolectric.buildActivity(HouseHomePage.class, new Intent("cn.raltero.uhome.action.HOUSE_RENT")).setup().get();
		waitFor(() -> {
			idle();
			return home.getSupportFragmentManager().getFragments().size() == 2;
		});
		return home;
	}

	/**
	 * Fragments are taken by their index in the manager's list, so position 0 and 1 rely on the
	 * order home waited for.
	 */
	private static Fragment fragment(HouseHomePage home, int position) {
		return home.getSupportFragmentManager().getFragments().get(position);
	}

	/**
	 * Needs fragment 0's view to exist already, which home ensures before returning.
	 */
	private static PullToRefreshListView rentals(HouseHomePage home) {
		return fragment(home, 0).getView().findViewById(R.id.refresh_list);
	}

	/** The titles the list shows. */
	private static String titles(ListView list) {
		// Titles are joined with "|"; a missing or empty adapter gives "", so a poll before
		// loading simply doesn't match.
		StringBuilder titles = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			titles.append(i > 0 ? "|" : "").append(((HouseDetail) list.getAdapter().getItem(i)).getTitle());
		}
		return titles.toString();
	}

	/**
	 * The comparison is exact, so order and count both matter: an extra or reordered house keeps
	 * the wait going.
	 */
	private static void waitForTitles(ListView list, String titles) throws InterruptedException {
		waitFor(() -> {
			idle();
			return titles.equals(titles(list));
		});
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theCommunitysHousesAreListedFilteredByRentAndOneShowsAndIsBooked() throws Exception {
		SignIn.asResident();
		HouseHomePage home = home();
		// no location fix comes from the stand-in: the user pulls the list down
		rentals(home).doPullRefreshing(true, 0);
		ListView list = rentals(home).getRefreshableView();
		waitForTitles(list, "Two rooms by the garden|One room near the gate|Three rooms, top floor");

		// the rent tab's second choice, 2000 to 4000
		ExpandTabView tabs = fragment(home, 0).getView().findViewById(R.id.expandtab_view);
		((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
		// The choice list sits two groups deep inside the tab view's second child, the panel the
		// button opened.
		ListView rents = (ListView) ((ViewGroup) ((ViewGroup) ((ViewGroup) tabs.getChildAt(1)).getChildAt(1))).getChildAt(0);
		waitFor(() -> {
			idle();
			return rents.getAdapter() != null && rents.getAdapter().getCount() == 4;
		});
		// Choosing position 2 of the four leaves one house in the list, and the tab's title takes
		// the choice's text "2000-4000元".
		rents.performItemClick(null, 2, 0);
		waitForTitles(list, "Two rooms by the garden");
		assertEquals("2000-4000元", tabs.getTitle(1));

		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(HouseDetailActivity.class.getName(), open.getComponent().getClassName());
		// The detail is built from the intent the list started, so it shows the very house that
		// was tapped.
		HouseDetailActivity detail = Robolectric.buildActivity(HouseDetailActivity.class, open).setup().get();
		waitFor(() -> {
			idle();
			// The community text fills in only after the detail has loaded, so it marks the point
			// where the other fields can be read.
			return text(detail, R.id.house_community).length() > 0;
		});
		assertEquals("3200", text(detail, R.id.price));
		assertEquals("2室1厅", text(detail, R.id.room_hall));
		assertEquals("North gate", text(detail, R.id.region));
		detail.findViewById(R.id.reservation).performClick();
		Intent reserve = shadowOf(detail).getNextStartedActivity();
		assertEquals(ReserveActivity.class.getName(), reserve.getComponent().getClassName());
		// The booking screen gets the whole HouseDetail serialized under houseDetaileBean; its id
		// 1001 is the house shown.
		assertEquals(1001, ((HouseDetail) reserve.getSerializableExtra("houseDetaileBean")).getId());
	}

	@Test
	public void theUsersFirstTabTappedOnItsOwnPageStaysThere() throws Exception {
		SignIn.asResident();
		View mine = fragment(home(), 1).getView();
		mine.findViewById(R.id.text_1).performClick();
		// Tapping the first tab while its page is already showing keeps the pager at 0.
		assertEquals(0, ((ViewPager) mine.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void aPageScrollAfterTheScreenIsRecreatedClosesTheRentalFilters() throws Exception {
		SignIn.asResident();
		ActivityController<HouseHomePage> controller = Robolectric.buildActivity(HouseHomePage.class, new Intent("cn.raltero.uhome.action.HOUSE_RENT")).setup();
		// recreate tears the activity down and builds it again, so the fragments and tab view
		// found next belong to the rebuilt screen.
		HouseHomePage home = controller.recreate().get();
		ExpandTabView tabs = fragment(home, 0).getView().findViewById(R.id.expandtab_view);
		waitFor(() -> {
			idle();
			// The tab bar gains its buttons only after loading, so the wait is for more than one
			// child.
			return ((ViewGroup) tabs.getChildAt(0)).getChildCount() > 1;
		});
		((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
		assertEquals(View.VISIBLE, tabs.getChildAt(1).getVisibility());
		// The page-scroll callback is called directly, as a drag would, and must close the open
		// filter panel of the rebuilt screen.
		home.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		assertEquals(View.GONE, tabs.getChildAt(1).getVisibility());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void theUsersHouseIsPublishedForRentAndListedAsHisAndInTheCommunitys() throws Exception {
		SignIn.asResident();
		EditRentInfoActivity form = Robolectric.buildActivity(EditRentInfoActivity.class).setup().get();
		form.findViewById(R.id.which_house).performClick();
		Intent choose = shadowOf(form).getNextStartedActivity();
		assertEquals(HouseManagerActivity.class.getName(), choose.getComponent().getClassName());
		// The house chooser is started with 300 under extra_data1; the test only checks that
		// value.
		assertEquals(300, choose.getIntExtra("extra_data1", 0));
		HouseInfo house = new HouseInfo();
		house.houseId = 5001;
		house.houseName = "Building 3, Unit 2, Room 1201";
		house.communityName = "Maple Court";
		// receiveResult hands the chosen HouseInfo back under extra_data1, and the form shows its
		// community name.
		shadowOf(form).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("extra_data1", house));
		assertEquals("Maple Court", text(form, R.id.community_name));
		type(form, R.id.house_title, "Sunny flat for a family");
		type(form, R.id.room_num, "3");
		type(form, R.id.hall_num, "1");
		type(form, R.id.toilet_num, "2");
		type(form, R.id.house_area, "96");
		type(form, R.id.house_price, "4500");
		type(form, R.id.house_floor, "12/18");
		// The contact phone is already filled from the signed-in resident, so the test doesn't
		// type it.
		assertEquals("13800000001", text(form, R.id.house_contact_tel));
		type(form, R.id.house_contact_name, "Li Wei");
		form.findViewById(R.id.create).performClick();
		// The send is confirmed in a dialog whose ok button comes from the library's layout, hence
		// the library's R.
		ShadowDialog.getLatestDialog().findViewById(cn.weldabex.lib.R.id.btn_ok).performClick();
		waitFor(() -> {
			idle();
			// The form finishes only once the server has accepted the house, so finishing marks
			// success.
			return form.isFinishing();
		});

		HouseHomePage home = home();
		rentals(home).doPullRefreshing(true, 0);
		// After a refresh the new house heads the community's list, ahead of the three it held
		// before.
		waitForTitles(rentals(home).getRefreshableView(), "Sunny flat for a family|Two rooms by the garden|One room near the gate|Three rooms, top floor");
		// The user's tab holds a child fragment, and its normal_list shows only his own house.
		Fragment mine = fragment(home, 1).getChildFragmentManager().getFragments().get(0);
		waitForTitles(mine.getView().findViewById(R.id.normal_list), "Sunny flat for a family");
	}

	@Test
	public void aFormWithoutTheRoomsOrAFloorOfItsBuildingIsNotSent() throws Exception {
		SignIn.asResident();
		EditRentInfoActivity form = Robolectric.buildActivity(EditRentInfoActivity.class).setup().get();
		HouseInfo house = new HouseInfo();
		house.houseId = 5001;
		form.findViewById(R.id.which_house).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("extra_data1", house));
		type(form, R.id.house_title, "Sunny flat");
		type(form, R.id.house_contact_name, "Li Wei");
		form.findViewById(R.id.create).performClick();
		// With room, hall and toilet counts still empty, the first check to fail toasts for the
		// number of rooms.
		assertEquals("请输入该房子的房间数", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		type(form, R.id.room_num, "3");
		type(form, R.id.hall_num, "1");
		type(form, R.id.toilet_num, "2");
		type(form, R.id.house_area, "96");
		type(form, R.id.house_price, "4500");
		// The floor "12" has no building total, unlike "12/18" above, and the form is still not
		// sent: no dialog shows and the create button stays.
		type(form, R.id.house_floor, "12");
		form.findViewById(R.id.create).performClick();
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, form.findViewById(R.id.create).getVisibility());
	}
}
