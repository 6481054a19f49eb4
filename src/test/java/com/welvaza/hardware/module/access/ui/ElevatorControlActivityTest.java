/*
 * Checks that ElevatorControlActivity calls a nearby lift once a floor is picked.
 * pickTheSecondFloorOfTheLiftNear turns Bluetooth on, grants coarse location and adds EL-A1 to
 * c_2.NEAR. It then waits for the one lift to be listed, taps it, and picks floor index 1 in the
 * dialog that opens. The tests then watch c_2.CALLS. Both lists are static, so noElevatorNear
 * empties them after every test.
 */
package com.welvaza.hardware.module.access.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.itlong.jiarbleaar.c_2;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.hardware.AppResources;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ElevatorControlActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	@After
	public void noElevatorNear() {
		// Without clearing, EL-A1 and earlier calls would stay for the next test, and CALLS.get(0)
		// could read an old call.
		c_2.NEAR.clear();
		c_2.CALLS.clear();
	}

	/** Signs in with Bluetooth on and lift EL-A1 near, opens the lifts and picks the second floor of it. */
	private static void pickTheSecondFloorOfTheLiftNear() throws Exception {
		OpenDoorListActivityTest.signIn();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		c_2.NEAR.add("EL-A1");

		ElevatorControlActivity elevators = Robolectric.buildActivity(ElevatorControlActivity.class).setup().get();
		GridView grid = elevators.findViewById(AppResources.IdRes.elevator_control_grid_view);
		// The grid fills after setup returns, so it is polled until it lists exactly one lift.
		waitFor(() -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		// The floor list lives in the dialog opened by the tap, which is fetched as the latest
		// dialog.
		ListView floors = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		floors.performItemClick(null, 1, 1);
	}

	@Test
	public void aFloorPickedCallsTheElevatorNearWithTheUsersKey() throws Exception {
		pickTheSecondFloorOfTheLiftNear();

		waitFor(() -> !c_2.CALLS.isEmpty());
		// The recorded call joins the lift name and the user's key with a space, and the floor
		// dialog is expected to be closed afterwards.
		assertEquals("EL-A1 k-101-lift", c_2.CALLS.get(0));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aLiftWithAFloorOfNoMakersNumberIsStillCalled() throws Exception {
		// Removes manufacturerFloor from the first floor of community 101's first lift group;
		// picking a floor is still expected to lead to a call.
		backend.server.find("elevatorGroups", "communityId", "101").getJSONArray("elevatorGroup").getJSONObject(0)
				.getJSONArray("floors").getJSONObject(0).remove("manufacturerFloor");
		pickTheSecondFloorOfTheLiftNear();
		waitFor(() -> !c_2.CALLS.isEmpty());
	}
}
