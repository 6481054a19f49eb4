/*
 * Tests the analytics tracker's upload path against an HttpServer on a loopback port. newTracker
 * shuts down and clears the AnalyticsTracker singleton by reflection, so each test gets a fresh
 * one. The tests call init, then trackOptEvent, then startPeriodicUpload. Events are written to
 * optlog.txt in the device storage dir and sent as JSON whose "val" is the Base64 of the stored
 * event. The file must still exist after a failed upload and be gone after a successful one.
 */
package com.raltero.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.raltero.analysis.config.SdkConfig;
import com.raltero.analysis.core.AnalyticsTracker;
import com.raltero.analysis.event.EventCode;
import com.raltero.analysis.util.DeviceUtils;
import com.sun.net.httpserver.HttpServer;
import com.welvaza.base.config.ApiConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
	/** Shuts the running tracker down (it takes no more work) so that the next one is new. */
	private static void newTracker() throws Exception {
		// The singleton lives in a private static field named instance, and setting it to null
		// lets the next getInstance build a new tracker.
		Field instance = AnalyticsTracker.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Reading the field first avoids calling getInstance when there is no tracker to shut
		// down.
		if (instance.get(null) != null) {
			AnalyticsTracker.getInstance().shutdown();
		}
		instance.set(null, null);
	}

	@Test
	public void eventsAreUploadedToTheSetUrlAndKeptWhileAnUploadFails() throws Exception {
		final List<String> bodies = new CopyOnWriteArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/analysis-api/logs/logEvt", exchange -> {
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// the first upload fails, the next one is taken
			exchange.sendResponseHeaders(bodies.size() == 1 ? 500 : 200, -1);
			exchange.close();
		});
		server.start();
		// the setting that MainActivity hands to the tracker
		String baseUrl = ApiConfig.baseUrl;
		// The old value is saved and put back after the run, so later tests see the setting
		// unchanged.
		ApiConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		Context app = RuntimeEnvironment.getApplication();
		// The file the tracker writes events to before upload; its removal is how the test knows
		// an upload was accepted.
		File log = new File(DeviceUtils.getStorageDir(), app.getPackageName() + "/optlog.txt");

		// the main screen of an earlier test started the tracker on its own server
		newTracker();
		AnalyticsTracker tracker = AnalyticsTracker.getInstance();
		tracker.init(app, new SdkConfig(300));
		tracker.trackOptEvent(app, null, EventCode.OP, new JSONObject().put("ext1", "door 3"));
		assertTrue(log.isFile());
		tracker.startPeriodicUpload(app, ApiConfig.baseUrl);
		// A 15-second limit, in nanoseconds.
		long end = System.nanoTime() + 15_000_000_000L;
		// The wait lasts until both the failed and the retried upload have arrived and the log
		// file is gone, or until the limit passes.
		while (System.nanoTime() < end && (bodies.size() < 2 || log.exists())) {
			Thread.sleep(50);
		}
		server.stop(0);
		ApiConfig.baseUrl = baseUrl;
		newTracker();

		assertEquals(2, bodies.size());
		// Identical bodies show that the events from the failed upload were kept and sent again
		// unchanged.
		assertEquals(bodies.get(0), bodies.get(1));
		assertFalse(log.exists());
		// "val" holds the Base64 of the stored text, which is trimmed before parsing because it
		// can carry surrounding whitespace.
		String stored = new String(Base64.decode(new JSONObject(bodies.get(1)).getString("val"), Base64.DEFAULT),
				StandardCharsets.UTF_8);
		JSONObject event = new JSONObject(stored.trim());
		assertEquals("cn.raltero.uhome_a", event.getString("pf"));
		assertEquals("OP", event.getJSONObject("evt").getString("evtName"));
		assertEquals("door 3", event.getJSONObject("evt").getString("ext1"));
	}

	@Test
	public void anEventTrackedWhileAnUploadIsUnderWayIsUploadedNext() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		final List<String> bodies = new CopyOnWriteArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/analysis-api/logs/logEvt", exchange -> {
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// Only while answering the first upload does the handler track a second event, so that
			// event is recorded while an upload is under way.
			if (bodies.size() == 1) {
				try {
					AnalyticsTracker.getInstance().trackOptEvent(app, null, EventCode.OP,
							new JSONObject().put("ext1", "door 4"));
				} catch (Exception e) {
					// JSONObject.put declares a checked exception that the handler cannot throw,
					// so it is rethrown unchecked.
					throw new RuntimeException(e);
				}
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();

		newTracker();
		AnalyticsTracker tracker = AnalyticsTracker.getInstance();
		tracker.init(app, new SdkConfig(300));
		tracker.trackOptEvent(app, null, EventCode.OP, new JSONObject().put("ext1", "door 3"));
		// The base URL is passed in directly here, so ApiConfig.baseUrl is left as it is.
		tracker.startPeriodicUpload(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		long end = System.nanoTime() + 15_000_000_000L;
		while (System.nanoTime() < end && bodies.size() < 2) {
			Thread.sleep(50);
		}
		server.stop(0);
		newTracker();

		assertEquals(2, bodies.size());
		String stored = new String(Base64.decode(new JSONObject(bodies.get(1)).getString("val"), Base64.DEFAULT),
				StandardCharsets.UTF_8);
		// The second body must carry the event tracked during the first upload, not "door 3"
		// again.
		assertEquals("door 4", new JSONObject(stored.trim()).getJSONObject("evt").getString("ext1"));
	}
}
