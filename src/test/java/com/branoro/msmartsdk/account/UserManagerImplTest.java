/*
 * Exercises the user manager when the cloud gives no answer. A sign-in must end in onError with
 * code 4355 and WanRequest.NOT_AVAILABLE, never in onComplete. logout must still clear the session
 * id and the token flag in AppConfig. Both outcomes arrive later, so the test waits with waitFor
 * before asserting.
 */
package com.branoro.msmartsdk.account;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.branoro.msmartsdk.access.AppConfig;
import com.branoro.msmartsdk.access.wan.request.WanRequest;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartUserManager;
import com.branoro.msmartsdk.openapi.common.MSmartCallback;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerImplTest {

	@Test
	public void signingInToTheSmartHomeCloudFailsWithItsStandInsAnswerAndSigningOutEndsTheSessionAnyway()
			throws Exception {
		MSmartUserManager users = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("user_manager");
		// The AtomicReference carries the error from the callback to the test's assertions, and
		// its turning non-null is what the wait below watches.
		final AtomicReference<MSmartErrorMessage> error = new AtomicReference<>();
		users.loginWithAccount("13800000001", "secret1", null, new MSmartCallback() {
			@Override
			public void onComplete() {
				throw new AssertionError("signed in to a cloud that isn't there");
			}

			@Override
			public void onError(MSmartErrorMessage errorMessage) {
				error.set(errorMessage);
			}
		});
		waitFor(() -> error.get() != null);
		assertEquals(4355, error.get().getErrorCode());
		assertEquals(WanRequest.NOT_AVAILABLE, error.get().getErrorMessage());

		// The session is marked valid by hand first, so the checks after logout show that logout
		// itself cleared it.
		AppConfig.getInstance().setSessionId("session-1");
		AppConfig.getInstance().setTokenValid(true);
		users.logout();
		waitFor(() -> AppConfig.getInstance().getSessionId() == null);
		assertFalse(AppConfig.getInstance().isTokenValid());
	}
}
