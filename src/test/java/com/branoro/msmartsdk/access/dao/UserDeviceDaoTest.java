/*
 * Saves two rows for one serial number, one per user ID, through the device table's DAO, then
 * queries by that serial and expects both user IDs back in the order they were saved.
 */
package com.branoro.msmartsdk.access.dao;

import static org.junit.Assert.assertEquals;

import com.branoro.msmartsdk.access.device.Notification;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's cloud never answers here, so renaming a device can't reach the store; the store is tried alone. */
@RunWith(RobolectricTestRunner.class)
public class UserDeviceDaoTest {

	@Test
	public void aDeviceSharedByTwoUsersIsListedForBothBySerialNumber() {
		UserDeviceDao store = DatabaseManager.getInstance().getDeviceTable();
		for (String user : new String[]{"1001", "1002"}) {
			Notification notification = new Notification(user, "SN0001");
			notification.setRoleId("1003");
			notification.setDeviceName("Air conditioner");
			store.save(notification);
		}

		List<String> users = new ArrayList<>();
		for (Notification notification : store.queryBySn("SN0001")) {
			users.add(notification.getUserId());
		}
		// The list comparison depends on order, so a query that returned the rows newest first
		// would fail here even with both users present.
		assertEquals(List.of("1001", "1002"), users);
	}
}
