package com.welvaza.communitysocial.module.actmanage.api;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.communitysocial.SignIn;
import com.welvaza.communitysocial.module.actmanage.model.ActDetail;
import com.welvaza.communitysocial.module.actmanage.model.JoinStatus;
import com.welvaza.communitysocial.module.base.BBSBaseActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActManageApiTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** Sends ActManageApi's requests as the activity's detail screen sends them, a JSON text each. */
	public static class DetailScreen extends BBSBaseActivity {
		/**
		 * send resets this to null so that waitFor sees only the answer to the request just sent.
		 */
		Response answer;

		@Override
		protected void onProcessSuccessResult(Request request, Response response) {
			answer = response;
		}

		Response send(int code, JSONObject json) throws Exception {
			answer = null;
			// put changes the caller's JSONObject in place, so a reused form already carries
			// userId and is resent as the same text.
			processNetAction(ActManageApi.getUrl(), code, json.put("userId", "1").toString());
			waitFor(() -> answer != null);
			return answer;
		}
	}

	@Test
	public void anActivityShowsWhoSignedUpAndTheUserSigningUpIsCounted() throws Exception {
		SignIn.asLiWei();
		DetailScreen screen = Robolectric.buildActivity(DetailScreen.class).setup().get();
		// The answer to 44001 is cast to ActDetail, which holds the join count and the images of
		// the users who joined.
		ActDetail detail = (ActDetail) screen.send(44001, new JSONObject().put("actId", "8001")).getData();
		assertEquals(1, detail.joinCount);
		assertEquals(1, detail.joinUserImages.size());
		// Join status is compared as a string: it is 4 before the user signs up and 2 afterwards.
		assertEquals("4", ((JoinStatus) screen.send(44005, new JSONObject().put("actId", "8001")).getData()).status);

		JSONObject form = new JSONObject().put("actId", "8001").put("offlineId", "81").put("userName", "Li Wei")
				.put("userTel", "13800000001").put("applyCount", "2");
		// Code 0 means the sign-up was accepted, and applyCount 2 raises the join count from 1 to
		// 2.
		assertEquals(0, screen.send(44006, form).getCode());
		JoinStatus joined = (JoinStatus) screen.send(44005, new JSONObject().put("actId", "8001")).getData();
		assertEquals("2", joined.status);
		assertEquals(2, joined.joinCount);
		// Sending the same form again is refused with a message instead of being counted twice.
		assertEquals("您已报名", screen.send(44006, form).getMessage());
	}

	@Test
	public void theUserSignsInOnceADayAndAnUnknownActivityIsADefect() throws Exception {
		SignIn.asLiWei();
		DetailScreen screen = Robolectric.buildActivity(DetailScreen.class).setup().get();
		assertEquals(0, screen.send(44008, new JSONObject().put("actId", "8002")).getCode());
		// A second sign-in on the same day is refused with a message, while the first one answered
		// with code 0.
		assertEquals("今天已签到", screen.send(44008, new JSONObject().put("actId", "8002")).getMessage());
		// the detail screen shows its defect view for -3
		assertEquals(-3, screen.send(44001, new JSONObject().put("actId", "8999")).getResultCode());
	}
}
