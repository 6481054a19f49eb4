/*
 * Walks the family device manager through three session states. With the token marked invalid,
 * getAllDeviceList fails at once with 5889. With a session and a valid token it goes to the cloud,
 * which is absent, and fails later with 4355. logout then clears the token flag and empties the
 * local table that getAllDeviceListFromLocal reads. One callback collects every error code in
 * order, so the second error sits at index 1.
 */
package com.branoro.msmartsdk.user;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.branoro.msmartsdk.access.AppConfig;
import com.branoro.msmartsdk.access.dao.DatabaseManager;
import com.branoro.msmartsdk.access.device.Device;
import com.branoro.msmartsdk.openapi.MSmartFamilyDeviceManager;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartUserManager;
import com.branoro.msmartsdk.openapi.common.MSmartDataCallback;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadDeviceManagerTest {

	@Test
	public void theDeviceManagerWantsASignedInUserHearsTheCloudIsNotThereAndForgetsTheAppliancesAtLogOut()
			throws Exception {
		MSmartFamilyDeviceManager devices = (MSmartFamilyDeviceManager) MSmartSDK.getInstance()
				.getSDKManager("device_manager");
		// A CopyOnWriteArrayList, because the second error may be added while waitFor is reading
		// the list's size.
		final List<Integer> errors = new CopyOnWriteArrayList<>();
		MSmartDataCallback<List<Bundle>> callback = new MSmartDataCallback<List<Bundle>>() {
			@Override
			public void onComplete(List<Bundle> data) {
				throw new AssertionError("appliances from a cloud that isn't there");
			}

			@Override
			public void onError(MSmartErrorMessage errorMessage) {
				errors.add(errorMessage.getErrorCode());
			}
		};
		AppConfig.getInstance().setTokenValid(false);
		devices.getAllDeviceList(callback);
		// This is checked right after the call with no wait, so the invalid-token error must be
		// reported before getAllDeviceList returns.
		assertEquals(List.of(5889), errors);

		AppConfig.getInstance().setSessionId("session-1");
		AppConfig.getInstance().setTokenValid(true);
		devices.getAllDeviceList(callback);
		waitFor(() -> errors.size() == 2);
		assertEquals(4355, (int) errors.get(1));

		DatabaseManager.getInstance().getConfigTable()
				.save(new Device("SN0001", "1001", "Air conditioner", "net_ac_1A2B", "0xAC", "1", "3"));
		assertEquals(1, devices.getAllDeviceListFromLocal().size());
		((MSmartUserManager) MSmartSDK.getInstance().getSDKManager("user_manager")).logout();
		waitFor(() -> !AppConfig.getInstance().isTokenValid());
		assertTrue(DatabaseManager.getInstance().getConfigTable().queryAll().isEmpty());
	}
}
