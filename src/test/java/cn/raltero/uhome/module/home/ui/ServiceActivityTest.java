/*
 * Checks the service screen: the two grids of the community's services, the advert pager, and what
 * tapping each entry starts. open builds the activity and waits for otherGrid to hold its three
 * entries, so every test can click grid positions right away. The tests change state that the
 * screen reads, such as the appointment red dot, the user's house id and the current house, and
 * then check that the screen follows it.
 */
package cn.raltero.uhome.module.home.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.common.ui.AdvertWebActivity;
import cn.raltero.uhome.db.RedDotStore;
import cn.raltero.uhome.module.owner.logic.HouseApi;
import cn.raltero.uhome.module.owner.model.HouseInfo;

import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.base.user.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/**
	 * The wait for three entries in otherGrid ensures the grid is loaded; the positions clicked
	 * later (0 to 2) depend on that order.
	 */
	private static ServiceActivity open() throws Exception {
		ServiceActivity services = Robolectric.buildActivity(ServiceActivity.class).setup().get();
		waitFor(() -> services.otherGrid.getAdapter() != null && services.otherGrid.getAdapter().getCount() == 3);
		return services;
	}

	@Test
	public void theServicesOfTheCommunityAndItsAdvertsAreShownAndEachEntryOpensItsScreen() throws Exception {
		SignIn.asResident();
		// The red dot is set to 2 before the screen opens so the later check can see that tapping
		// the appointment entry resets it to 0.
		RedDotStore.getInstance().setAppointmentDot(2);
		ServiceActivity services = open();
		assertEquals(2, services.propertyGrid.getAdapter().getCount());
		// The advert area turns visible only once adverts arrive; the pager is then filled
		// separately, so both waits are needed.
		waitFor(() -> services.findViewById(R.id.advert).getVisibility() == View.VISIBLE);
		ViewPager adverts = (ViewPager) services.findViewById(R.id.pager);
		waitFor(() -> adverts.getAdapter() != null && adverts.getAdapter().getCount() == 2);

		// Each pager child carries its AdvertItem as a tag under advert_item. The loop taps only
		// the one titled "Yellow pages", whichever child the pager placed it in.
		for (int i = 0; i < adverts.getChildCount(); i++) {
			Object advert = adverts.getChildAt(i).getTag(R.id.advert_item);
			if ("Yellow pages".equals(((cn.raltero.uhome.module.advert.model.AdvertItem) advert).getTitle())) {
				adverts.getChildAt(i).performClick();
			}
		}
		assertEquals("cn.raltero.uhome.action.PAGE", shadowOf(services).getNextStartedActivity().getAction());

		// In the property grid, entry 0 opens a page by action and entry 1 opens appointments.
		services.propertyGrid.performItemClick(null, 0, 0);
		assertEquals("cn.raltero.uhome.action.PAGE", shadowOf(services).getNextStartedActivity().getAction());
		services.propertyGrid.performItemClick(null, 1, 0);
		assertEquals("cn.raltero.uhome.action.APPOINTMENT", shadowOf(services).getNextStartedActivity().getAction());
		assertEquals(0, RedDotStore.getInstance().getAppointmentDot());
		services.otherGrid.performItemClick(null, 1, 0);
		Intent page = shadowOf(services).getNextStartedActivity();
		assertEquals(AdvertWebActivity.class.getName(), page.getComponent().getClassName());
		// The advert's url is built on the server's own base url, so it is compared against
		// backend.server.url() and not a fixed host.
		assertEquals(backend.server.url() + "pages/advert/spring-fair.html", page.getStringExtra("url"));
	}

	@Test
	public void aUserWithoutAHouseIsKeptFromThePropertysServices() throws Exception {
		SignIn.asResident();
		UserInfo user = UserManager.getInstance().getUserInfo();
		// houseId 0 counts as having no house; the changed user is stored back before open so the
		// screen reads it.
		user.houseId = 0;
		UserManager.getInstance().setUserInfo(user);
		ServiceActivity services = open();
		// Entry 2 needs a house: a toast with incomplete_tips shows and nothing starts. Entry 0,
		// the contacts list, opens anyway.
		services.otherGrid.performItemClick(null, 2, 0);
		assertEquals(services.getString(R.string.incomplete_tips), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(services).getNextStartedActivity());
		services.otherGrid.performItemClick(null, 0, 0);
		assertEquals("cn.raltero.uhome.action.CONTACTS_LIST", shadowOf(services).getNextStartedActivity().getAction());
	}

	@Test
	public void switchingTheCurrentHouseShowsTheServicesOfItsCommunity() throws Exception {
		SignIn.asResident();
		ServiceActivity services = open();
		HouseInfo house = new HouseInfo();
		house.houseId = 7001;
		house.houseName = "Block A, Room 101";
		house.communityId = "102";
		house.communityName = "River Garden";
		// Making a house in community 102 current switches the screen to that community. It has no
		// services here, so both grids empty and the session's community id becomes "102".
		HouseApi.getInstance().setCurrentHouse(house);
		waitFor(() -> services.otherGrid.getAdapter().getCount() == 0);
		assertEquals(0, services.propertyGrid.getAdapter().getCount());
		assertEquals("102", cn.raltero.uhome.db.UserSession.getInstance().getCommunityId());
	}
}
