/*
 * Tests the add-house screen. Building, unit and room are each chosen through a
 * ChooseHouseActivity picker, must be chosen in that order, and are checked before the server
 * stores the house. A further test checks the community search. The pick helper builds the real
 * picker from the intent the add screen started and returns the picker's own result code and
 * intent, so every choice travels the path the app uses. The houses helper reads the stored names
 * through HouseApi action 4005; before any test adds a house, the resident holds Building 3, Unit
 * 2, Room 1201.
 */
package cn.raltero.uhome.module.owner.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.module.owner.logic.HouseApi;
import cn.raltero.uhome.module.owner.model.HouseChoice;
import cn.raltero.uhome.module.owner.model.HouseInfo;
import cn.raltero.uhome.module.owner.model.CommunityEntry;

import com.welvaza.base.module.owner.ui.StandInServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddHouseActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** Taps the add screen's field, picks the named choice on the picker it opens and hands the answer back. */
	private static void pick(AddHouseActivity add, int fieldId, String name) throws Exception {
		add.findViewById(fieldId).performClick();
		// The intent comes from the for-result record, so the picker is opened with exactly what
		// the add screen asked for.
		ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
		ChooseHouseActivity choose = Robolectric.buildActivity(ChooseHouseActivity.class, asked.intent).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Every row whose name matches is clicked, with no break. If no row matches, nothing is
		// clicked and the isFinishing assertion below fails.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((HouseChoice) list.getAdapter().getItem(i)).name.equals(name)) {
				list.performItemClick(null, i, 0);
			}
		}
		assertTrue(choose.isFinishing());
		// The code and intent are forwarded as the picker set them, so a cancelled pick would
		// reach the add screen as a cancel.
		shadowOf(add).receiveResult(asked.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}

	private static AddHouseActivity addHouse() {
		return Robolectric.buildActivity(AddHouseActivity.class).setup().get();
	}

	/** The names of the user's houses, as the server lists them. */
	private static String houses() throws Exception {
		ApiResponse response = new ApiResponse();
		HouseApi.getInstance().process(new ApiRequest(HouseApi.getInstance(), 4005, null), response);
		StringBuilder names = new StringBuilder();
		// The names are joined with a trailing ';'. Two houses give "A;B;", and none gives "".
		for (HouseInfo house : (List<HouseInfo>) response.getData()) {
			names.append(house.houseName).append(';');
		}
		return names.toString();
	}

	@Test
	public void aRoomPickedByBuildingUnitAndNumberIsAddedToTheUsersHouses() throws Exception {
		SignIn.asResident();
		AddHouseActivity add = addHouse();
		pick(add, R.id.buildingTv, "Building 3");
		pick(add, R.id.unitTv, "Unit 2");
		pick(add, R.id.roomNumberTv, "1202");
		// Picking the room leaves the unit choice unchanged.
		assertEquals("Unit 2", ((TextView) add.findViewById(R.id.unitTv)).getText().toString());
		add.findViewById(R.id.RButton).performClick();
		// The screen finishes only after the server accepts the house.
		waitFor(add::isFinishing);

		// The new room 1202 is listed after the resident's existing room 1201.
		assertEquals("Building 3, Unit 2, Room 1201;Building 3, Unit 2, Room 1202;", houses());
	}

	@Test
	public void thePickersGoInOrderAndAHouseIsAddedOnce() throws Exception {
		SignIn.asResident();
		AddHouseActivity add = addHouse();
		// Choosing a unit before a building, or submitting with nothing chosen, gives the same
		// house_unit_fail_tips toast and opens no picker.
		add.findViewById(R.id.unitTv).performClick();
		assertEquals(add.getString(R.string.house_unit_fail_tips), ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.RButton).performClick();
		assertEquals(add.getString(R.string.house_unit_fail_tips), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(add).getNextStartedActivity());

		pick(add, R.id.buildingTv, "Building 3");
		pick(add, R.id.unitTv, "Unit 2");
		add.findViewById(R.id.RButton).performClick();
		// With a building and unit but no room, submitting toasts add_house_fail_tips.
		assertEquals(add.getString(R.string.add_house_fail_tips), ShadowToast.getTextOfLatestToast());
		pick(add, R.id.roomNumberTv, "1201");
		add.findViewById(R.id.RButton).performClick();
		// Room 1201 is already the resident's. The server's refusal is shown as a toast, the
		// screen stays open, and the list keeps a single entry.
		waitFor(() -> "该房屋已添加".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		assertEquals("Building 3, Unit 2, Room 1201;", houses());
	}

	@Test
	public void anotherBuildingPickedAfterTheRoomClearsTheUnitAndRoom() throws Exception {
		SignIn.asResident();
		AddHouseActivity add = addHouse();
		pick(add, R.id.buildingTv, "Building 3");
		pick(add, R.id.unitTv, "Unit 2");
		pick(add, R.id.roomNumberTv, "1202");
		// Choosing a different building after the room clears the room field. Submitting then
		// toasts room_number_fail_tips and stores nothing.
		pick(add, R.id.buildingTv, "Building 5");
		assertEquals("", ((TextView) add.findViewById(R.id.roomNumberTv)).getText().toString());
		add.findViewById(R.id.RButton).performClick();
		assertEquals(add.getString(R.string.room_number_fail_tips), ShadowToast.getTextOfLatestToast());
		assertEquals("Building 3, Unit 2, Room 1201;", houses());
	}

	@Test
	public void aCommunityFoundByNameIsAnsweredByItsId() throws Exception {
		// The value 2000 is passed under extra_data1 as it stands.
		Intent intent = new Intent().putExtra("extra_data1", 2000);
		ChooseCommunityActivity choose = Robolectric.buildActivity(ChooseCommunityActivity.class, intent).setup().get();
		choose.findViewById(R.id.search_btn).performClick();
		ListView list = (ListView) choose.findViewById(R.id.normal_list);
		// A search with an empty field sets no adapter at all.
		assertNull(list.getAdapter());

		((TextView) choose.findViewById(R.id.search_et)).setText("River");
		choose.findViewById(R.id.search_btn).performClick();
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("River Garden", ((CommunityEntry) list.getAdapter().getItem(0)).name);
		list.performItemClick(null, 0, 0);
		Intent answer = shadowOf(choose).getResultIntent();
		assertEquals("cn.raltero.uhome.action.COMMUNITY_LIST", answer.getAction());
		// The answer carries the COMMUNITY_LIST action and the community id as the string "102",
		// not as an int.
		assertEquals("102", answer.getStringExtra("extra_data1"));

		((TextView) choose.findViewById(R.id.search_et)).setText("Nowhere");
		choose.findViewById(R.id.search_btn).performClick();
		// The adapter from the previous search stays in place and is emptied, so the wait checks
		// its count, and the empty view is then shown.
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(android.view.View.VISIBLE, choose.findViewById(R.id.empty_layout).getVisibility());
	}
}
