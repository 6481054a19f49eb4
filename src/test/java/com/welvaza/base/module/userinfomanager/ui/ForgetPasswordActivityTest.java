/*
 * Resets the password of 13800000001 through ForgetPasswordActivity, which takes the number as
 * extra_data1, using the captcha text and SMS code read from the StandInServer. It then logs in
 * with the new password. Reaching the main screen on that login shows that the server now holds
 * the new password.
 */
package com.welvaza.base.module.userinfomanager.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.owner.model.StringPair;
import com.welvaza.base.module.owner.ui.GoinActivity;
import com.welvaza.base.module.owner.ui.LoginFragmentTest;
import com.welvaza.base.module.owner.ui.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	@Test
	public void aForgottenPasswordIsResetWithAnSmsCodeAndTheNewOneLogsIn() throws Exception {
		String tel = "13800000001";
		ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class,
				new Intent().putExtra("extra_data1", tel)).setup().get();
		TextView picCode = reset.findViewById(AppResource.Id.pic_verify_code_et);
		// The tag is a StringPair holding the captcha key; it may be null right after setup, and
		// the cast below would fail on null.
		waitFor(() -> picCode.getTag() != null);

		// the user types what the captcha's picture shows, and asks for the SMS code
		picCode.setText(backend.server.captchaText(((StringPair) picCode.getTag()).value));
		reset.findViewById(AppResource.Id.getCode).performClick();
		waitFor(() -> backend.server.smsCode(tel) != null);

		((TextView) reset.findViewById(AppResource.Id.code)).setText(backend.server.smsCode(tel));
		((TextView) reset.findViewById(AppResource.Id.newPassword)).setText("newpass1");
		reset.findViewById(AppResource.Id.RButton).performClick();
		waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
		// A successful reset sends the user back to sign-in, and the login below starts from a new
		// GoinActivity.
		assertEquals("cn.raltero.uhome.action.GOIN", shadowOf(reset).getNextStartedActivity().getAction());

		GoinActivity goin = LoginFragmentTest.open();
		LoginFragmentTest.logIn(goin, tel, "newpass1");
		waitFor(() -> shadowOf(goin).peekNextStartedActivity() != null);
		assertEquals("cn.raltero.uhome.action.MAIN", shadowOf(goin).getNextStartedActivity().getAction());
	}
}
