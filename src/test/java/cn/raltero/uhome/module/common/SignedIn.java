package cn.raltero.uhome.module.common;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import com.welvaza.base.module.owner.ui.GoinActivity;
import com.welvaza.base.module.owner.ui.LoginFragmentTest;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The user of the shipped data signs in on the sign-in screen, as the services' tests need. */
public final class SignedIn {
	private SignedIn() {
	}

	public static void signIn() throws InterruptedException {
		GoinActivity goin = LoginFragmentTest.open();
		LoginFragmentTest.logIn(goin, "13800000001", "secret1");
		waitFor(() -> shadowOf(goin).peekNextStartedActivity() != null);
	}

	/** What the stand-in answers to a form posted to the path (as a device or the estate would). */
	public static String post(String url, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		return new String(connection.getInputStream().readAllBytes(), "UTF-8");
	}
}
