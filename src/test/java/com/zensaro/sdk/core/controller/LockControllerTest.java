/*
 * Starts a LockController and posts an open-by-address event through BaseController. It then
 * records what CallbackCenter's callback hears until the open is reported finished.
 */
package com.zensaro.sdk.core.controller;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.zensaro.sdk.core.controller.base.BaseController;
import com.zensaro.sdk.core.controller.base.ControllerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LockControllerTest {

	@Test
	public void openingALockTheUserHasNotAndTheCloudCannotSyncFailsWithCode4AndEnds() throws Exception {
		// The list is synchronized because the callbacks and the waitFor polling may run on
		// different threads.
		final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
		CallbackCenter.get().callback = new CallbackCenter.Callback() {
			@Override
			public void onOpenFailed(int errorCode) {
				reports.add("failed " + errorCode);
			}

			@Override
			public void onOpenFinished() {
				reports.add("finished");
			}
		};
		new LockController(new ControllerConfig(RuntimeEnvironment.getApplication())).start();

		// open by address, syncing the lock from the cloud if it isn't known
		BaseController.post(2020, 1, "C8:FD:19:00:00:01");
		waitFor(() -> {
			// The main looper is idled on each poll so that work posted to it runs. Without this,
			// anything the controller hands to the main thread would never reach the callback.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return reports.contains("finished");
		});
		// Comparing the whole list checks that the failure comes once, with code 4 and before
		// finished, and that nothing else is reported.
		assertEquals(List.of("failed 4", "finished"), reports);
	}
}
