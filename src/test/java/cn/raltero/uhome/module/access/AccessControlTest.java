/*
 * Robolectric tests of the access-control screen, which lists the two doors of the signed-in
 * resident's community and opens one when its bar is slid to the end. Bluetooth doors run on the
 * shadow adapter: a paired device whose socket streams are wired to a BluetoothDoor, a discovery
 * that finishes without the door, and a phone with Bluetooth off or missing. A server door is
 * opened through the test server.
 */
package cn.raltero.uhome.module.access;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.module.access.ui.AccessControlActivity;

import com.welvaza.base.module.owner.ui.StandInServerRule;

import java.util.Collections;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.door.BluetoothDoor;

@RunWith(RobolectricTestRunner.class)
public class AccessControlTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** The doors of the user's community, as the screen lists them. */
	private static AccessControlActivity open() throws InterruptedException {
		// Bluetooth is switched on so the screen does not ask for it before listing the doors.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		AccessControlActivity access = Robolectric.buildActivity(AccessControlActivity.class).setup().get();
		ViewGroup doors = (ViewGroup) access.findViewById(R.id.accessLinear);
		// The doors arrive from the server, so the test waits until both are shown.
		waitFor(() -> doors.getChildCount() == 2);
		return access;
	}

	/** Slides the door's bar to its end. */
	private static void slide(AccessControlActivity access, String door) {
		ViewGroup doors = (ViewGroup) access.findViewById(R.id.accessLinear);
		for (int i = 0; i < doors.getChildCount(); i++) {
			View bar = doors.getChildAt(i);
			// Each door row is itself a TextView carrying the door's name.
			if (((TextView) bar).getText().toString().equals(door)) {
				// A press at x=0 and a release at x=2000 on the same row drag the bar past its
				// end.
				bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
				bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 2000, 10, 0));
			}
		}
	}

	@Test
	public void aBluetoothDoorNearbyOpensAndTheScreenSaysSo() throws Exception {
		SignIn.asResident();
		// the door of the data (Building 3 Door) is paired with the phone and answers on its serial port
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("AA:BB:CC:00:00:12");
		shadowOf(device).setName("UHOME-DOOR-12");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
		// Robolectric's socket exposes its output sink and input feeder, which the door reads and
		// answers through.
		BluetoothSocket port = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
		BluetoothDoor door = new BluetoothDoor("AA:BB:CC:00:00:12", shadowOf(port).getOutputStreamSink(),
				shadowOf(port).getInputStreamFeeder()).start();

		AccessControlActivity access = open();
		slide(access, "Building 3 Door");
		// Opening happens in the background, so the test waits for the door to count one opening
		// and then for the success toast.
		waitFor(() -> door.opened() == 1);
		waitFor(() -> access.getString(R.string.access_opened).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aBluetoothDoorThatIsNotNearIsSearchedForAndSaidMissing() throws Exception {
		SignIn.asResident();
		AccessControlActivity access = open();
		slide(access, "Building 3 Door");
		// Discovery ending without finding the door's device makes the screen report the door
		// missing.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		waitFor(() -> access.getString(R.string.access_not_found).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aDoorThatOpensThroughTheServerIsOpenedThere() throws Exception {
		SignIn.asResident();
		AccessControlActivity access = open();
		slide(access, "North Gate");
		// the answer closes the waiting dialog; only a refusal would be shown
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aBluetoothDoorSlidOnAPhoneWithoutBluetoothSaysTheDoorCannotBeOpenedFromIt() throws Exception {
		SignIn.asResident();
		// the phone has no Bluetooth (Robolectric's resetter gives it back after the test)
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		AccessControlActivity access = Robolectric.buildActivity(AccessControlActivity.class).setup().get();
		ViewGroup doors = (ViewGroup) access.findViewById(R.id.accessLinear);
		waitFor(() -> doors.getChildCount() == 2);
		// Toasts from setting up the screen are cleared so the assertion sees only the one the
		// slide produced.
		ShadowToast.reset();
		slide(access, "Building 3 Door");
		assertEquals("您的手机不支持开启蓝牙门禁", ShadowToast.getTextOfLatestToast());
		// No waiting dialog is left open: either none was shown or it was closed.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theScreenOpenedWithBluetoothOffAsksToTurnItOnOnce() throws Exception {
		SignIn.asResident();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		// setup runs the screen through create, start and resume, so the enable request is already
		// started.
		ActivityController<AccessControlActivity> screen = Robolectric.buildActivity(AccessControlActivity.class).setup();
		Intent asked = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
		// the screen comes back while the question is still open: it is not asked twice
		screen.pause().stop().restart();
		assertNull(shadowOf(screen.get()).getNextStartedActivity());
		// the user says no: the screen asks for Bluetooth and closes
		shadowOf(screen.get()).receiveResult(asked, Activity.RESULT_CANCELED, null);
		assertEquals("请打开手机蓝牙设备", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.get().isFinishing());
	}
}
