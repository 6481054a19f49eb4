/*
 * Tests how DoorManager picks a controller per door category, and the elevator-call flow.
 * DoorDevice.toCategory maps a pair of type codes to a DoorCategory, and createController maps a
 * category to a controller or null. DoorHelper.buildElevatorRequest turns an elevator description
 * into a DoorDevice whose tag holds the floor bytes and device tags. The elevator test calls init
 * and setHandlers before send, and advances the main looper's clock to reach the timeout.
 */
package com.raltero.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.raltero.door.controller.BlueLockDoorController;
import com.raltero.door.controller.BluetoothDoorController;
import com.raltero.door.controller.ElevatorController;
import com.raltero.door.controller.InstantDoorController;
import com.raltero.door.controller.SdkDoorController;
import com.raltero.door.controller.UdpDoorController;
import com.raltero.door.controller.UdpPingController;
import com.raltero.door.listener.OpenResultListener;
import com.raltero.door.listener.SimpleStatusListener;
import com.raltero.door.model.DoorDevice;
import com.raltero.door.type.DoorCategory;
import com.raltero.door.type.DoorResult;
import com.welvaza.hardware.module.access.model.ElevatorGroup;
import com.welvaza.hardware.module.access.opendoor.DoorHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DoorManagerTest {

	@Test
	public void eachKindOfDoorIsOpenedByItsController() {
		// The pair ("1","1") maps to the common category, for which no controller is made.
		assertEquals(DoorCategory.DOORCATEGORY_UHOME_COMMON, DoorDevice.toCategory("1", "1"));
		assertNull(DoorManager.createController(DoorCategory.DOORCATEGORY_UHOME_COMMON));
		// The type codes map as follows: ("1","2") to Bluetooth, ("1","3") to instant, ("2","1")
		// to UDP ping, ("3","1") to UDP, ("4","1") to blue lock and ("5","1") to SDK. ELEVATOR_WL
		// is named directly.
		assertEquals(BluetoothDoorController.class,
				DoorManager.createController(DoorDevice.toCategory("1", "2")).getClass());
		assertEquals(InstantDoorController.class,
				DoorManager.createController(DoorDevice.toCategory("1", "3")).getClass());
		assertEquals(UdpPingController.class, DoorManager.createController(DoorDevice.toCategory("2", "1")).getClass());
		assertEquals(UdpDoorController.class, DoorManager.createController(DoorDevice.toCategory("3", "1")).getClass());
		assertEquals(BlueLockDoorController.class,
				DoorManager.createController(DoorDevice.toCategory("4", "1")).getClass());
		assertEquals(SdkDoorController.class, DoorManager.createController(DoorDevice.toCategory("5", "1")).getClass());
		assertEquals(ElevatorController.class, DoorManager.createController(DoorCategory.ELEVATOR_WL).getClass());
		// An unknown first code such as "9" gives no controller.
		assertNull(DoorManager.createController(DoorDevice.toCategory("9", "1")));
	}

	@Test
	public void anElevatorCallThatNoElevatorAnswersFailsAfterSixSeconds() throws Exception {
		// The shadow adapter is switched on, so the failure asserted below comes from the elapsed
		// time rather than from Bluetooth being off.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		final List<String> results = new ArrayList<>();
		DoorManager manager = new DoorManager(RuntimeEnvironment.getApplication());
		manager.init(Arrays.asList(DoorCategory.ELEVATOR_WL), RuntimeEnvironment.getApplication());
		// Only onResult records anything, joining the status and the message into one string per
		// result.
		manager.setHandlers(Collections.singletonMap(DoorCategory.ELEVATOR_WL,
				new SimpleStatusListener(new OpenResultListener() {
					@Override
					public void onSuccess(DoorDevice device, String msg) {
					}

					@Override
					public void onFailure(DoorDevice door, String msg) {
					}

					@Override
					public void onResult(DoorResult status, DoorDevice door, String msg) {
						results.add(status + " " + msg);
					}
				})));
		ElevatorGroup.ElevatorInfo lift = ElevatorGroup.ElevatorInfo.fromJson(new JSONObject(
				"{\"elevTag\":\"EL-A1\",\"floors\":[{\"floor\":\"3F\",\"manufacturerFloor\":\"3\"}]}"));
		manager.send(DoorHelper.buildElevatorRequest("5", lift, "k", "u"));

		// Five seconds of looper time bring no result, and one more second brings the failure, so
		// the timeout lies after 5 s and no later than 6 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(0, results.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList("OPENDOOR_FAIL 呼梯失败,请核对楼层信息！"), results);
	}

	@Test
	public void theElevatorIsAskedForTheBuildingAndEachFloorWithItsDirection() throws Exception {
		// The elevTag "A,B" is split at the comma into deviceTags. The three floors are given only
		// by manufacturerFloor, and the second also has directionFlag 1.
		ElevatorGroup.ElevatorInfo lift = ElevatorGroup.ElevatorInfo.fromJson(new JSONObject(
				"{\"elevTag\":\"A,B\",\"floors\":[{\"manufacturerFloor\":\"3\"},"
						+ "{\"manufacturerFloor\":\"2\",\"directionFlag\":1},{\"manufacturerFloor\":\"B1\"}]}"));
		DoorDevice device = DoorHelper.buildElevatorRequest("5", lift, "k", "u");
		Map<?, ?> tag = (Map<?, ?>) device.tag;
		// The floor bytes are compared in their Arrays.toString form, so any change in their order
		// or values shows up here.
		assertEquals("[5, 0, 3, 3, -126, 0]", Arrays.toString((byte[]) tag.get("floors_side")));
		assertEquals("[A, B]", Arrays.toString((String[]) tag.get("deviceTags")));
	}
}
