/*
 * Checks OpenDoorListActivity, which lists the signed-in user's doors, and how each kind of door
 * opens. East Gate opens over Wi-Fi, North Gate through the server, and Garage times out. A
 * changed key is refused, and Back Gate, an offline door, escalates after repeated failures. The
 * static helpers signIn, open, door and toast are also called from DoorSettingsTest and
 * ElevatorControlActivityTest, so changing them changes those tests too. Results are read either
 * from the app's toasts or from backend.server's tables through rows.
 */
package com.welvaza.hardware.module.access.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welvaza.base.module.owner.ui.GoinActivity;
import com.welvaza.base.module.owner.ui.LoginFragmentTest;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.hardware.AppResources;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenDoorListActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	@Before
	public void setUp() throws Exception {
		signIn();
	}

	/** Signs in the user of the data, whose community has doors. */
	static void signIn() throws Exception {
		GoinActivity goin = LoginFragmentTest.open();
		LoginFragmentTest.logIn(goin, "13800000001", "secret1");
		// Login counts as done once GoinActivity starts its next screen; peek leaves that intent
		// in place for later readers.
		waitFor(() -> shadowOf(goin).peekNextStartedActivity() != null);
	}

	static OpenDoorListActivity open() throws Exception {
		OpenDoorListActivity list = Robolectric.buildActivity(OpenDoorListActivity.class,
				new Intent("cn.raltero.uhome.action.OPEN_DOOR_LIST")).setup().get();
		RecyclerView doors = list.findViewById(AppResources.IdRes.door_list);
		waitFor(() -> doors.getChildCount() == 6);
		return list;
	}

	/** The door of the list shown under this name. */
	static View door(OpenDoorListActivity list, String name) {
		RecyclerView doors = list.findViewById(AppResources.IdRes.door_list);
		for (int i = 0; i < doors.getChildCount(); i++) {
			View item = doors.getChildAt(i);
			if (name.equals(((TextView) item.findViewById(AppResources.IdRes.name)).getText().toString())) {
				// Returns the row's image_container, which is the part the tests click and whose
				// tag DoorSettingsTest reads.
				return item.findViewById(AppResources.IdRes.image_container);
			}
		}
		throw new AssertionError("no door " + name);
	}

	/** The text of the last toast the app showed (its own toasts hold it in a view). */
	static String toast() {
		// Returns null when no toast was shown, so callers compare with the literal on the left,
		// as the waits in these tests do.
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		View view = ShadowToast.getLatestToast().getView();
		// Toasts with a custom view keep their message in rv_tip_message; plain toasts fall back
		// to ShadowToast's text.
		return view == null ? ShadowToast.getTextOfLatestToast()
				: ((TextView) view.findViewById(com.raltero.view.R.id.rv_tip_message)).getText().toString();
	}

	/** The rows of a table of the stand-in's data. */
	private String rows(String table) {
		// Holds backend.server's monitor, the same lock the key-change test takes to edit a table,
		// so a read and such an edit do not interleave.
		synchronized (backend.server) {
			try {
				return backend.server.table(table).toString();
			} catch (Exception e) {
				// Checked exceptions from table become an AssertionError, so rows can be called
				// inside lambdas and assertions without declaring them.
				throw new AssertionError(e);
			}
		}
	}

	@Test
	public void listsTheDoorsOfTheUsersCommunity() throws Exception {
		OpenDoorListActivity list = open();
		door(list, "North Gate");
		door(list, "East Gate");
		// With doors listed, the empty_view must be gone.
		assertEquals(View.GONE, list.findViewById(AppResources.IdRes.empty_view).getVisibility());
	}

	@Test
	public void aWifiDoorOpensOverUdpAndTheOpenIsReportedWhenTheListComesBack() throws Exception {
		OpenDoorListActivity list = open();
		door(list, "East Gate").performClick();
		// A successful Wi-Fi open finishes the list screen; the toast is checked once it has
		// finished.
		waitFor(list::isFinishing);
		assertEquals("开门成功！", toast());

		// The open shows up in the server's tables after the list is opened again: a doorOpens row
		// for 9002 with openStatus "1".
		open();
		waitFor(() -> rows("doorOpens").contains("\"doorId\":\"9002\""));
		assertTrue(rows("doorOpens").contains("\"openStatus\":\"1\""));
	}

	@Test
	public void aDoorThatDoesNotAnswerEndsInTheTimeoutMessage() throws Exception {
		OpenDoorListActivity list = open();
		door(list, "Garage").performClick();
		waitFor(() -> "WIFI连接超时".equals(toast()));
		// A timeout leaves the list open, unlike a successful Wi-Fi open.
		assertTrue(!list.isFinishing());
	}

	@Test
	public void aCommonDoorIsOpenedByTheServerWhichRecordsTheOpenAndTheAction() throws Exception {
		OpenDoorListActivity list = open();
		door(list, "North Gate").performClick();
		// The server records both an action report naming openDoor and a doorOpens row for 9001,
		// and the latest dialog is closed by then.
		waitFor(() -> rows("actionReports").contains("openDoor"));
		assertTrue(rows("doorOpens").contains("\"doorId\":\"9001\""));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aCommonDoorTappedWithoutNetworkOpensWhenTappedAgainWithIt() throws Exception {
		OpenDoorListActivity list = open();
		ConnectivityManager network = list.getSystemService(ConnectivityManager.class);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// Keeps the connected NetworkInfo so it can be restored after the first tap, which is made
		// with no active network.
		shadowOf(network).setActiveNetworkInfo(null);
		door(list, "North Gate").performClick();
		shadowOf(network).setActiveNetworkInfo(connected);
		// The second tap, made with the network back, is expected to reach the server and be
		// recorded.
		door(list, "North Gate").performClick();
		waitFor(() -> rows("doorOpens").contains("\"doorId\":\"9001\""));
	}

	@Test
	public void aDoorWhoseKeyChangedRefusesTheOpenAndTheListStays() throws Exception {
		OpenDoorListActivity list = open();
		synchronized (backend.server) {
			JSONArray doors = backend.server.table("doors");
			// Changes the ssid of the door row at index 1 while holding the server's lock. The
			// East Gate tap below then ends in the failure toast, and the list stays open.
			doors.getJSONObject(1).put("ssid", "a-new-key");
		}
		door(list, "East Gate").performClick();
		waitFor(() -> "开门失败！".equals(toast()));
		assertTrue(!list.isFinishing());
	}

	@Test
	public void anOfflineDoorAsksToTryAgainThenFromTheFourthFailureShowsHelpAndReportsTheDoor() throws Exception {
		OpenDoorListActivity list = open();
		for (int i = 0; i < 3; i++) {
			// Clearing the toasts each round makes the wait see this tap's toast rather than the
			// identical text of the previous one.
			ShadowToast.reset();
			door(list, "Back Gate").performClick();
			waitFor(() -> "手机开门出错了，请再次点击开门试试".equals(toast()));
		}
		// Three failures file no work order yet; the table still serialises as an empty array.
		assertEquals("[]", rows("doorWorkOrders"));
		door(list, "Back Gate").performClick();
		// The fourth failure files a work order mentioning door 9006 and leaves a dialog showing.
		waitFor(() -> rows("doorWorkOrders").contains("9006"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
