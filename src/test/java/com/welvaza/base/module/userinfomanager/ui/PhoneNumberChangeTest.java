/*
 * Tests changing the bound phone number: the current number is verified by SMS code, then the new
 * number is confirmed with its own code. requestSmsCode does the user's part on both screens: it
 * reads the picture code the backend rule's server issued, sends it, and returns the SMS code the
 * server recorded for the number. verifyTheBoundNumber runs first in each test, since it signs in
 * and yields the update screen built from the verify screen's start.
 */
package com.welvaza.base.module.userinfomanager.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.owner.model.StringPair;
import com.welvaza.base.module.owner.ui.GoinActivity;
import com.welvaza.base.module.owner.ui.LoginFragmentTest;
import com.welvaza.base.module.owner.ui.SignedInUser;
import com.welvaza.base.module.owner.ui.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberChangeTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** Types the picture's text and asks for the SMS code, which the stand-in keeps for the number. */
	private String requestSmsCode(Activity screen, String tel) throws Exception {
		EditText picture = screen.findViewById(AppResource.Id.et_pic_code);
		// The tag, a StringPair, is set once the picture has loaded; its value is the key the
		// server's captcha text is looked up by.
		waitFor(() -> picture.getTag() != null);
		picture.setText(backend.server.captchaText(((StringPair) picture.getTag()).value));
		screen.findViewById(AppResource.Id.get_code).performClick();
		// The SMS request is asynchronous, so the code appears on the server only after it is
		// handled.
		waitFor(() -> backend.server.smsCode(tel) != null);
		return backend.server.smsCode(tel);
	}

	private UpdatePhoneNumberActivity verifyTheBoundNumber() throws Exception {
		SignedInUser.signIn();
		VerifyPhoneNumberActivity verify = Robolectric.buildActivity(VerifyPhoneNumberActivity.class,
				new Intent("cn.raltero.uhome.action.VERIFY_PHONE_NUMBER")).setup().get();
		assertEquals("已绑定138****0001手机号", ((TextView) verify.findViewById(AppResource.Id.bind_phone_number)).getText().toString());
		((EditText) verify.findViewById(AppResource.Id.code)).setText(requestSmsCode(verify, "13800000001"));
		verify.findViewById(AppResource.Id.next).performClick();
		// peek leaves the intent queued, so the next line can still take it.
		waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(UpdatePhoneNumberActivity.class, shadowOf(verify).getNextStartedActivity()).setup().get();
	}

	private static void complete(UpdatePhoneNumberActivity update, String code) {
		((EditText) update.findViewById(AppResource.Id.code)).setText(code);
		update.findViewById(AppResource.Id.complete).performClick();
	}

	@Test
	public void theNewNumberConfirmedByItsCodeSignsIn() throws Exception {
		UpdatePhoneNumberActivity update = verifyTheBoundNumber();
		((EditText) update.findViewById(AppResource.Id.phone_number)).setText("13900000009");
		complete(update, requestSmsCode(update, "13900000009"));
		waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
		// A successful change leads to the GOIN action, the entry that opens GoinActivity, rather
		// than back to the profile.
		assertEquals("cn.raltero.uhome.action.GOIN", shadowOf(update).getNextStartedActivity().getAction());

		GoinActivity goin = LoginFragmentTest.open();
		// The new number with the account's existing password must now sign in; reaching MAIN
		// proves the server moved the account to it.
		LoginFragmentTest.logIn(goin, "13900000009", "secret1");
		waitFor(() -> shadowOf(goin).peekNextStartedActivity() != null);
		assertEquals("cn.raltero.uhome.action.MAIN", shadowOf(goin).getNextStartedActivity().getAction());
	}

	@Test
	public void aWrongCodeIsRefusedWithTheServersMessage() throws Exception {
		UpdatePhoneNumberActivity update = verifyTheBoundNumber();
		((EditText) update.findViewById(AppResource.Id.phone_number)).setText("13900000009");
		String code = requestSmsCode(update, "13900000009");
		// Picks a code that surely differs from the real one: "111111" if the real code happens to
		// be "000000", otherwise "000000".
		complete(update, code.equals("000000") ? "111111" : "000000");
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The refused change leaves the stored tel at the old number.
		assertEquals("13800000001", backend.server.find("users", "userId", "1").getString("tel"));
	}
}
