/*
 * Tests HouseManagerActivity opened through its intent action, with a mode passed in extra_data1.
 * Mode 0 manages houses, and checking a house makes it the session's current house, which
 * BillActivity then shows. Mode 200 returns a tapped house to BillActivity. The
 * residentWithTwoHouses helper adds house 5002 through HouseApi action 4004 and requires result
 * code 0. The open helper waits for three rows: the houses 5001 and 5002, and a third row whose
 * name opens AddHouseActivity.
 */
package cn.raltero.uhome.module.owner.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.owner.logic.HouseApi;
import cn.raltero.uhome.module.owner.model.HouseInfo;

import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.bill.ui.BillActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HouseManagerActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	private static final String ACTION = "cn.raltero.uhome.action.HOUSE_LIST";

	/** Signs the resident in, who then adds room 1202 to his house in Maple Court. */
	private static void residentWithTwoHouses() throws Exception {
		SignIn.asResident();
		ApiResponse added = new ApiResponse();
		// The house is added on the server before the screen opens, so the list already holds both
		// houses on first load.
		HouseApi.getInstance().process(new ApiRequest(HouseApi.getInstance(), 4004, 5002), added);
		assertEquals(0, added.getResultCode());
	}

	/** The house manager opened by its action with the mode given; its list once the houses came. */
	private static ListView open(HouseManagerActivity[] screen, int mode) throws Exception {
		screen[0] = Robolectric.buildActivity(HouseManagerActivity.class, new Intent(ACTION).putExtra("extra_data1", mode))
				.setup().get();
		ListView list = (ListView) screen[0].findViewById(R.id.list);
		// The wait requires exactly 3 rows; a different count makes the wait never succeed.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		return list;
	}

	@Test
	public void aHouseCheckedInTheListIsTheCurrentHouseThatTheBillScreenShows() throws Exception {
		assertEquals(HouseManagerActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(new Intent(ACTION), 0).activityInfo.name);
		residentWithTwoHouses();
		ListView list = open(new HouseManagerActivity[1], 0);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("Maple Court Building 3, Unit 2, Room 1202", ((TextView) second.findViewById(R.id.name)).getText().toString());
		// Before any check, the current house is 5001.
		assertEquals(5001, UserSession.getInstance().getHouseId());

		// Tapping the checked control switches UserSession to house 5002 at once, with no further
		// idling.
		second.findViewById(R.id.checked).performClick();
		assertEquals(5002, UserSession.getInstance().getHouseId());
		BillActivity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
		assertEquals("Building 3, Unit 2, Room 1202", ((TextView) bill.findViewById(AppResources.id.address)).getText().toString());
		// and its bills, those of the house added
		TextView owed = (TextView) bill.findViewById(AppResources.id.should_payment);
		// The bill screen loads the bills of house 5002, for which 129.50 is owed.
		waitFor(() -> "129.50".equals(owed.getText().toString()));
	}

	@Test
	public void aTappedHouseGoesBackOnlyWhenTheScreenWasOpenedToChooseOne() throws Exception {
		residentWithTwoHouses();
		HouseManagerActivity[] screen = new HouseManagerActivity[1];
		ListView list = open(screen, 0);
		// In mode 0, tapping a house does not close the screen.
		list.performItemClick(null, 1, 0);
		assertFalse(screen[0].isFinishing());
		list.getAdapter().getView(2, null, list).findViewById(R.id.name).performClick();
		assertEquals(AddHouseActivity.class.getName(), shadowOf(screen[0]).getNextStartedActivity().getComponent().getClassName());

		list = open(screen, 200);
		// In mode 200, the third row returns no result; only a house row sets the answer.
		list.performItemClick(null, 2, 0);
		assertNull(shadowOf(screen[0]).getResultIntent());
		list.performItemClick(null, 1, 0);
		Intent answer = shadowOf(screen[0]).getResultIntent();
		assertEquals(BillActivity.class.getName(), answer.getComponent().getClassName());
		assertEquals(5002, ((HouseInfo) answer.getSerializableExtra("extra_data1")).houseId);
	}
}
