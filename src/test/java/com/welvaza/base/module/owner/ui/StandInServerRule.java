/*
 * A JUnit rule that, before each test, starts the StandInServer from its data file, points
 * ApiConfig at it, and clears the signed-in user. After each test it lets late answers land, then
 * stops the server. waitFor is the polling loop every test uses for asynchronous steps.
 */
package com.welvaza.base.module.owner.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.user.UserManager;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import standin.server.StandInServer;

/** The backend stand-in on loopback with the data file that ships beside it; the app points at it. */
public class StandInServerRule extends ExternalResource {
	public StandInServer server;

	@Override
	protected void before() throws Exception {
		server = StandInServer.start(new File("stubs/standin/server/data.json"));
		// All three fields get the same url, so every request path the app builds reaches this
		// server.
		ApiConfig.baseUrl = ApiConfig.BASE_URL = ApiConfig.HOST = server.url();
		ApiConfig.picUrl = server.url() + "pic";
		// the user that an earlier test signed in is gone (the store is one per process)
		UserManager.getInstance().clear();
	}

	@Override
	protected void after() {
		// the answers still on their way come back to the test's screens, not into the next test
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	/** Runs the main looper until the condition holds, while the requests go and come back. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Runs up to 4000 rounds of a 10 ms sleep, about 40 seconds, and idles the main looper
		// each round so posted callbacks run; the final assert reports a timeout.
		for (int i = 0; i < 4000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
