/*
 * Sends OwnerApi's login request from a BaseActivity subclass to a local HTTP server that records
 * the request body. The server answers with whatever status and text the test has set. Screen's
 * onRequestDone stores each answer under the request id and parameters. It also notes whether it
 * ran on the main looper. The first test checks a parsed success. The second checks a failure's
 * code, message and thread. It then shows that an answer arriving after the screen is destroyed is
 * not delivered, even though the user data is still updated.
 */
package cn.weldabex.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.raltero.uhome.module.owner.logic.OwnerApi;
import cn.raltero.uhome.module.owner.model.OwnerInfo;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;

import com.sun.net.httpserver.HttpServer;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.user.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SendRequestTest {
	private HttpServer server;
	/**
	 * The server handler writes loginBody and reads status and answer on its own thread; each test
	 * sets status and answer before sending.
	 */
	private String loginBody;
	private int status = 200;
	private String answer;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only the login path has a context; any other path gets a 404 from the server.
		server.createContext("/uhomecp-sso/v3/userApp/login", exchange -> {
			loginBody = read(exchange.getRequestBody());
			byte[] bytes = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		// Points the app's API base URL at the local server; it is static, so each test's @Before
		// sets it again.
		ApiConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Reads the whole body and decodes it as UTF-8.
	 */
	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString("UTF-8");
	}

	/** Runs the main looper until the condition holds (the worker thread answers meanwhile). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	@Test
	public void aRequestReachesTheServerThroughItsProcessorAndItsAnswerComesBackParsed() throws Exception {
		answer = "{\"code\":0,\"message\":\"ok\",\"data\":{\"userId\":\"u7\"}}";
		Map<String, String> login = new HashMap<String, String>();
		login.put("tel", "13800000000");
		login.put("password", "secret");
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

		// The parameters reach the server form-encoded, so the body holds tel=... and
		// password=....
		screen.sendRequest(OwnerApi.getInstance(), 3001, login);
		waitFor(() -> !screen.answers.isEmpty());
		// The key follows onRequestDone's format: the id, a colon and the parameters' toString,
		// which equals the key built from the same map.
		ApiResponse ok = screen.answers.get("3001:" + login);
		assertEquals(0, ok.getCode());
		assertEquals("ok", ok.getMessage());
		// The server's data holds only userId, so the tel in the parsed OwnerInfo comes from the
		// parameters that were sent.
		assertEquals("13800000000", ((OwnerInfo) ok.getData()).tel);
		assertTrue(loginBody, loginBody.contains("tel=13800000000") && loginBody.contains("password=secret"));
	}

	/** A screen that takes its answers under another of the framework's hook names. */
	public static class Screen extends BaseActivity {
		/**
		 * Keyed by request id and parameters, so answers to different requests don't overwrite one
		 * another.
		 */
		final Map<String, ApiResponse> answers = new HashMap<String, ApiResponse>();
		boolean onMainThread;

		@Override
		protected void onRequestDone(ApiRequest request, ApiResponse response) {
			// Recorded here and checked in the failure test to show the hook runs on the main
			// looper.
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
			answers.put(request.getRequestId() + ":" + request.getParams(), response);
		}
	}

	@Test
	public void aRequestThatFailsAnswersWithTheErrorAndAClosedScreenGetsNoAnswer() throws Exception {
		status = 500;
		answer = "<html>server error</html>";
		Map<String, String> login = new HashMap<String, String>();
		login.put("tel", "1");
		login.put("password", "2");
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		Screen screen = controller.get();

		ApiRequest request = screen.sendRequest(OwnerApi.getInstance(), 3001, login);
		// sendRequest returns the request it built, and the request holds the very map that was
		// passed in.
		assertSame(login, request.getData());
		waitFor(() -> !screen.answers.isEmpty());
		ApiResponse failed = screen.answers.get("3001:" + login);
		// A 500 with an HTML body comes back as code -1 with a non-empty message and no data.
		assertEquals(-1, failed.getCode());
		assertTrue(failed.getMessage(), failed.getMessage().length() > 0);
		assertNull(failed.getData());
		assertTrue(screen.onMainThread);

		// the answer to a request of a screen closed meanwhile is dropped
		screen.answers.clear();
		status = 200;
		answer = "{\"code\":0,\"data\":{\"userId\":\"u1\"}}";
		screen.sendRequest(OwnerApi.getInstance(), 3001, login);
		controller.pause().stop().destroy();
		// Seeing the tel "1" in UserManager shows the answer was handled even though the screen is
		// gone; the short sleep and idle then let anything posted run before checking that answers
		// is still empty.
		waitFor(() -> "1".equals(UserManager.getInstance().getUserInfo().tel));
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.answers.isEmpty());
	}
}
