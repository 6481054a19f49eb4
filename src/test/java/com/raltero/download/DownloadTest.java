/*
 * Tests the download helpers against a local HttpServer. It serves a 50000-byte uhome.apk and a
 * cut.apk that announces the full length but sends only 1000 bytes before closing. The listener
 * records each callback in steps, and awaitEnd waits for a "stored" or "failed" entry while
 * draining the main looper. Comparing the whole steps list checks both the order of callbacks and
 * that no extra ones occur.
 */
package com.raltero.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.raltero.view.dialog.DownloadProgressView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * Byte i holds (byte) i, so the content cycles through 256 values and a dropped or reordered
	 * chunk fails assertArrayEquals.
	 */
	private final byte[] apk = new byte[50000];
	private HttpServer server;
	private String base;
	private final List<String> steps = new ArrayList<String>();
	/**
	 * Built as each test instance is created, and JUnit makes one instance per test, so each test
	 * has its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Before
	public void serve() throws Exception {
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/files/uhome.apk", exchange -> {
			// The declared length of 50000 is the total that onStart is expected to report.
			exchange.sendResponseHeaders(200, apk.length);
			OutputStream out = exchange.getResponseBody();
			out.write(apk);
			out.close();
		});
		server.createContext("/files/cut.apk", exchange -> {
			// says more than it sends, then closes
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk, 0, 1000);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private final DownloadHelper.DownloadListener listener = new DownloadHelper.DownloadListener() {
		public void onStart(int total) {
			steps.add("start " + total);
		}

		public void onProgress(int progress) {
			// Only 100% is recorded, so the number of progress calls in between does not affect
			// the asserted list.
			if (progress == 100) {
				steps.add("100%");
			}
		}

		public void onSuccess(String localPath) {
			steps.add("stored " + localPath);
		}

		public void onFailure(int errorCode) {
			steps.add("failed " + errorCode);
		}
	};

	private void awaitEnd() throws InterruptedException {
		long end = System.nanoTime() + 10_000_000_000L;
		// Waits up to 10 s; String.valueOf renders the list as its toString text, which is then
		// searched.
		while (System.nanoTime() < end && !(String.valueOf(steps).contains("stored") || String.valueOf(steps).contains("failed"))) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void aDownloadStoresTheFileAndReportsItsProgressAndEnd() throws Exception {
		DownloadProgressView progressView = new DownloadProgressView(activity);
		new DownloadHelper(activity, base + "uhome.apk", progressView, true, listener).start();
		// The progress view must already be showing once start returns, and it must be hidden
		// after the download ends.
		assertTrue(progressView.isShowing());
		awaitEnd();
		File stored = new File(DownloadHelper.getDownloadDir(activity), "uhome.apk");
		assertEquals("[start 50000, 100%, stored " + stored.getAbsolutePath() + "]", steps.toString());
		assertArrayEquals(apk, Files.readAllBytes(stored.toPath()));
		assertFalse(progressView.isShowing());
	}

	@Test
	public void aMissingOrBrokenFileFailsAndLeavesNoFile() throws Exception {
		File dir = new File(activity.getCacheDir(), "dl");
		// The server has no handler for none.apk, so it answers 404, and the failure reports that
		// status with no onStart before it.
		new FileDownloader(activity, base + "none.apk", dir.getPath(), listener).start();
		awaitEnd();
		assertEquals("[failed 404]", steps.toString());

		steps.clear();
		new FileDownloader(activity, base + "cut.apk", dir.getPath(), listener).start();
		awaitEnd();
		// The cut file reports its announced total of 50000 first, then fails with ERROR_IO when
		// the stream ends short.
		assertEquals("[start 50000, failed " + FileDownloader.ERROR_IO + "]", steps.toString());
		// The directory must exist, since list() on a missing one gives null, and it must be
		// empty, so a partial file is not left behind.
		assertEquals(0, dir.list().length);
	}
}
