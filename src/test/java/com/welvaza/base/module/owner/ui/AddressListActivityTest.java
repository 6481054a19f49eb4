/*
 * Drives AddressListActivity and AddAddressActivity as a user would, and checks both the screen's
 * addresses list and the rows of the backend's addresses table. openList signs in and waits for
 * the first load. add clicks the last child of the bottom bar and runs the add screen from the
 * captured intent. It then waits for that screen to finish and passes its result back to the list
 * with receiveResult, after which the list reloads. The tests start from two addresses with ids 1
 * and 2.
 */
package com.welvaza.base.module.owner.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.user.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	private AddressListActivity openList() throws Exception {
		SignedInUser.signIn();
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		// Waits for the first load to set addresses.
		waitFor(() -> list.addresses != null);
		return list;
	}

	/** The stand-in's address of this id, null if there is none. */
	private org.json.JSONObject address(int id) {
		try {
			// Any exception from the lookup becomes an AssertionError, so callers need no throws
			// clause.
			return backend.server.find("addresses", "id", id);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Adds an address from the list's bottom bar, as the user does, and hands the result back. */
	private static void add(AddressListActivity list, String name, String phone, String address) throws Exception {
		android.widget.LinearLayout bg = list.findViewById(AppResource.Id.bg);
		// The add button is the bottom bar's last child.
		bg.getChildAt(bg.getChildCount() - 1).performClick();
		// The list opens the add screen for a result, so its intent is taken from the for-result
		// queue.
		Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, started).setup().get();
		fill(add, name, phone, address);
		// Saving is asynchronous, and the add screen finishes only after it is done.
		waitFor(add::isFinishing);
		// Robolectric does not pass results between activities on its own, so the add screen's
		// result code and data are handed to the list here.
		shadowOf(list).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	private static void fill(AddAddressActivity add, String name, String phone, String address) {
		((TextView) add.findViewById(AppResource.Id.user_name)).setText(name);
		((TextView) add.findViewById(AppResource.Id.phone)).setText(phone);
		((TextView) add.findViewById(AppResource.Id.adress)).setText(address);
		// Save checks the fields before anything is sent.
		add.findViewById(AppResource.Id.btn_save).performClick();
	}

	@Test
	public void anAddedAddressIsListedWhenTheListComesBack() throws Exception {
		AddressListActivity list = openList();
		assertEquals(2, list.addresses.size());

		add(list, "Zhao Lei", "13900000003", "Maple Court 1-1-101");
		// The list reaches three entries once it reloads, with the new address last.
		waitFor(() -> list.addresses.size() == 3);
		assertEquals("Maple Court 1-1-101", list.addresses.get(2).address);
	}

	@Test
	public void anEmptyFieldShowsTheScreensMessageAndSendsNothing() throws Exception {
		openList();
		// The add screen is opened directly, without going through the list; openList is still
		// called so the user is signed in.
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		fill(add, "Zhao Lei", "", "Maple Court 1-1-101");
		// Each faulty field stops the save with its own toast: an empty phone here, a three-digit
		// phone next, then an empty address.
		assertEquals(add.getString(AppResource.Str.input_address_phone_tip), ShadowToast.getTextOfLatestToast());
		fill(add, "Zhao Lei", "139", "Maple Court 1-1-101");
		assertEquals(add.getString(AppResource.Str.input_num_tip), ShadowToast.getTextOfLatestToast());
		fill(add, "Zhao Lei", "13900000003", "");
		assertEquals(add.getString(AppResource.Str.input_address_tip), ShadowToast.getTextOfLatestToast());
		// The table still holds id 2 and has no id 3, so none of the three saves reached the
		// server.
		assertEquals(2, address(2).getInt("id"));
		assertNull(address(3));
	}

	@Test
	public void deletingTheDefaultMakesTheOtherTheDefaultAndTheDefaultCanBeChosen() throws Exception {
		AddressListActivity list = openList();
		ListView listView = list.findViewById(AppResource.Id.list);
		// Pressing delete on the first row removes address 1.
		listView.getAdapter().getView(0, null, listView).findViewById(AppResource.Id.delete_address).performClick();
		waitFor(() -> list.addresses.size() == 1);
		assertNull(address(1));
		// The remaining address becomes the default on the screen, in the table and as the user's
		// addressId.
		assertEquals(1, list.addresses.get(0).isDefault);
		assertEquals(1, address(2).getInt("defaultType"));
		assertEquals(2, UserManager.getInstance().getUserInfo().addressId);

		add(list, "Zhao Lei", "13900000003", "Maple Court 1-1-101");
		waitFor(() -> list.addresses.size() == 2);
		// Pressing default on the second row, the new address 3, moves the default there: 3 gets
		// defaultType 1 and 2 drops to 0.
		listView.getAdapter().getView(1, null, listView).findViewById(AppResource.Id.default_address).performClick();
		waitFor(() -> UserManager.getInstance().getUserInfo().addressId == 3);
		assertEquals(1, address(3).getInt("defaultType"));
		assertEquals(0, address(2).getInt("defaultType"));
	}
}
