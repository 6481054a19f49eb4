/*
 * Runs a BaseLocationActivity subclass, Screen, that records each hook it hears as a string in
 * heard. It checks how requests, setup hooks, loading dialogs, permission answers and location
 * reports reach those hooks. Api sends its requests to a local HTTP server whose address the first
 * test writes into the static base. The controller is kept as a field so a test can take the
 * screen through pause, stop and destroy while a request is still in flight. The setup hooks fill
 * heard during construction, so tests that count entries clear it first.
 */
package cn.weldabex.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.weldabex.lib.R;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.baidu.location.BDLocation;
import com.raltero.permission.permission.Permission;
import com.sun.net.httpserver.HttpServer;
import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.base.BaseLocationActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The new generation's screens on the joined base: requests, parts, loading, permissions, location. */
@RunWith(RobolectricTestRunner.class)
public class NewScreensTest {
	/**
	 * Static because Api's buildUrl reads it; it must be set before any Api builds a URL.
	 */
	static String base;

	/** An API class as the app writes them: 3001 answers from /login, 3004 from /down. */
	static class Api extends BaseHttpProcessor {
		@Override
		public String buildUrl(int id, Object data) {
			// Every id other than 3001 goes to down; for example, 3004 gives base + "down".
			return base + (id == 3001 ? "login" : "down");
		}

		@Override
		public void startRequest(Request request) {
			// Hands the request straight to executeRequest.
			executeRequest(request);
		}

		@Override
		protected void onResponse(Request request, JSONObject json, Response response) {
			// The response's data becomes the userId inside the JSON's data object; the login
			// answer below gives "u7".
			response.setData(json.optJSONObject("data").optString("userId"));
		}
	}

	/** A screen that writes down the hooks it hears, as the screens override them. */
	public static class Screen extends BaseLocationActivity {
		/**
		 * Entries are kept in the order the hooks are called; the tests compare the whole list or
		 * positions in it.
		 */
		final List<String> heard = new ArrayList<String>();

		@Override
		protected void initParams() {
			heard.add("params");
		}

		@Override
		protected void setupLayout() {
			setContentView(new FrameLayout(this));
			heard.add("layout");
		}

		@Override
		protected void initView() {
			heard.add("view");
		}

		@Override
		protected void initListener() {
			heard.add("listener");
		}

		@Override
		protected void initEvent() {
			heard.add("event");
		}

		@Override
		protected void initData() {
			heard.add("data");
		}

		@Override
		protected void setupViews() {
			heard.add("setupViews");
		}

		@Override
		protected void onRequestResult(Request request, Response response) {
			heard.add("result " + request.getId() + " " + response.getCode() + " " + response.getData());
		}

		@Override
		protected void onRequestFailed(Request request, Response response) {
			heard.add("failed " + request.getId());
			// Calls the base class so its own failure handling still runs; the test checks that
			// the loading dialog closes and the failure toast appears.
			super.onRequestFailed(request, response);
		}

		@Override
		protected void onPermissionResult(Permission permission) {
			heard.add("permission " + permission.requestCode);
		}

		@Override
		protected void onPermissionGranted(Permission permission) {
			heard.add("granted");
		}

		@Override
		protected void onPermissionRetry() {
			heard.add("retry");
		}

		@Override
		protected void onReceiveLocation(BDLocation location) {
			heard.add("fix");
		}

		@Override
		protected void onLocationFailed(BDLocation location) {
			heard.add("no fix");
		}
	}

	/**
	 * Built while the test instance is made, so setup's hooks are already in heard before any test
	 * starts.
	 */
	private final ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
	private final Screen screen = controller.get();

	/**
	 * Waits until heard has at least size entries, then asserts exactly that many, so an extra
	 * entry fails as well.
	 */
	private void waitFor(int size) throws InterruptedException {
		for (int i = 0; i < 2000 && screen.heard.size() < size; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(size, screen.heard.size());
	}

	@Test
	public void aRequestIsAnsweredAtOnRequestResultAndAFailureAtOnRequestFailed() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// One context handles every path: /login answers 200 with a JSON body, and any other path
		// answers 500 with the plain text down.
		server.createContext("/", exchange -> {
			boolean login = exchange.getRequestURI().getPath().equals("/login");
			byte[] body = (login ? "{\"code\":\"0\",\"data\":{\"userId\":\"u7\"}}" : "down").getBytes("UTF-8");
			exchange.sendResponseHeaders(login ? 200 : 500, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// The trailing slash makes base + "login" resolve to /login.
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			screen.heard.clear();
			// The JSON's code 0 and userId u7 come back as "result 3001 0 u7".
			screen.sendRequest(new Api(), 3001, null);
			waitFor(1);
			assertEquals("result 3001 0 u7", screen.heard.get(0));

			// a failure closes the loading dialog and shows itself, unless the request was silent
			screen.showLoadingDialog();
			// The 500 from /down goes to onRequestFailed; the loading dialog shown just before is
			// closed and the request-failed toast appears.
			screen.processNetAction(new Api(), 3004, null);
			waitFor(2);
			assertEquals("failed 3004", screen.heard.get(1));
			assertFalse(screen.loadingDialog.isShowing());
			assertEquals(screen.getString(R.string.base_request_failed), ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
			// The silent request still reaches onRequestFailed as the third entry, but no toast is
			// shown.
			screen.sendRequestSilently(new Api(), 3004, null);
			waitFor(3);
			assertEquals(0, ShadowToast.shownToastCount());

			// a screen closed meanwhile hears nothing
			screen.sendRequest(new Api(), 3001, null);
			// The screen is destroyed before the answer is handled; after 300 ms and an idle,
			// heard still has three entries.
			controller.pause().stop().destroy();
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(3, screen.heard.size());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void partsAreBuiltInOrderAndTheLoadingDialogIsReadiedThenShown() {
		// The hooks run in this order during setup.
		assertEquals(List.of("params", "layout", "view", "listener", "event", "data", "setupViews"), screen.heard);

		// createLoadingDialog only readies the dialog; beginRequest shows it and refreshTotals
		// closes it again.
		screen.createLoadingDialog(screen, false, "Saving");
		assertFalse(screen.loadingDialog.isShowing());
		screen.beginRequest();
		assertTrue(screen.loadingDialog.isShowing());
		assertEquals("Saving", ((TextView) screen.loadingDialog.findViewById(com.raltero.view.R.id.rv_loading_message))
				.getText().toString());
		screen.refreshTotals();
		assertFalse(screen.loadingDialog.isShowing());

		// a fragment readies its dialog the same way, and shows it apart
		BaseFragment fragment = new BaseFragment();
		screen.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
		Dialog before = ShadowDialog.getLatestDialog();
		// The fragment's showLoadingDialog makes no new dialog yet, since the latest stays the
		// same; showLoading then shows a new one.
		fragment.showLoadingDialog(screen, false, R.string.base_go_setting);
		assertSame(before, ShadowDialog.getLatestDialog());
		fragment.showLoading();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertNotSame(before, shown);
		assertTrue(shown.isShowing());
		fragment.hideLoading();
		assertFalse(shown.isShowing());
	}

	@Test
	public void permissionAnswersReachTheirHooksAndADenialOffersTheSettingsPage() {
		screen.heard.clear();
		String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION};
		screen.requestPermission(110, location);
		assertEquals(110, shadowOf(screen).getLastRequestedPermission().requestCode);
		// The grant produces "permission 110" and "granted". The denial that follows adds nothing
		// to heard and leaves the settings offer as the latest dialog.
		screen.onRequestPermissionsResult(110, location, new int[] {PackageManager.PERMISSION_GRANTED});
		screen.onRequestPermissionsResult(110, location, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(List.of("permission 110", "granted"), screen.heard);

		Dialog offer = ShadowDialog.getLatestDialog();
		// OK on the offer starts the app-details settings page; coming back from it with
		// RESULT_CANCELED calls onPermissionRetry, the third entry.
		offer.findViewById(com.raltero.view.R.id.rv_confirm_ok).performClick();
		Intent settings = shadowOf(screen).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertEquals("retry", screen.heard.get(2));

		// what the app holds already is granted at once
		shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// The camera permission is already held, so the result and grant hooks run at once as
		// entries 3 and 4.
		screen.checkPermissions(106, Manifest.permission.CAMERA);
		assertEquals(List.of("permission 106", "granted"), screen.heard.subList(3, 5));
	}

	@Test
	public void aReportWithoutAFixComesToOnLocationFailed() throws InterruptedException {
		screen.heard.clear();
		// The location report that comes back carries no position, so it reaches onLocationFailed
		// rather than onReceiveLocation.
		screen.startLocation();
		waitFor(1);
		assertEquals("no fix", screen.heard.get(0));
	}
}
