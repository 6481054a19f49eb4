package cn.raltero.uhome.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.pay.ui.PayHtmlActivity;

import com.welvaza.base.module.owner.ui.StandInServerRule;

import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayHtmlTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	@Test
	public void thePayPageOfTheStandInShowsAndItsBridgeLeavesTheScreen() throws Exception {
		String url = backend.server.url() + "uhomecp-app/v1/pay/page?orderId=701";
		PayHtmlActivity pay = Robolectric.buildActivity(PayHtmlActivity.class, new Intent().putExtra("url", url)).setup().get();
		WebView web = pay.findViewById(R.id.html_content);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		String page = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
		// The page text is the assertion message, so a failure prints what the server returned;
		// the order number and the amount must both appear.
		assertTrue(page, page.contains("GB20261201001") && page.contains("37.00"));
		// what the page's button calls
		Object bridge = shadowOf(web).getJavascriptInterface("uhome");
		java.lang.reflect.Method close = bridge.getClass().getMethod("close");
		// setAccessible lets the reflective call go through even when the bridge's class is not
		// public.
		close.setAccessible(true);
		close.invoke(bridge);
		// Idling the main looper runs any work the bridge posted before the finishing check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pay.isFinishing());
	}

	@Test
	public void thePageLearnsOnTheUsersReturnWhetherTheAppItOpenedIsInstalled() throws Exception {
		String url = backend.server.url() + "uhomecp-app/v1/pay/page?orderId=701";
		org.robolectric.android.controller.ActivityController<PayHtmlActivity> screen =
				Robolectric.buildActivity(PayHtmlActivity.class, new Intent().putExtra("url", url)).setup();
		WebView web = screen.get().findViewById(R.id.html_content);
		Object bridge = shadowOf(web).getJavascriptInterface("uhome");
		java.lang.reflect.Method check = bridge.getClass().getMethod("checkPackageName", String.class);
		check.setAccessible(true);
		check.invoke(bridge, "com.example.bank");
		// Pause, stop, restart, start and resume stand in for the user leaving for the other app
		// and coming back. On return the page is called with '0', since the checked package is not
		// installed in the test environment.
		screen.pause().stop().restart().start().resume();
		assertEquals("javascript:getCheckPackage('0')", shadowOf(web).getLastLoadedUrl());
	}
}
