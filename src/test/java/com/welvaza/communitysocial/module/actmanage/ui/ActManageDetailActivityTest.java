package com.welvaza.communitysocial.module.actmanage.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static com.welvaza.communitysocial.SignIn.shown;
import static com.welvaza.communitysocial.SignIn.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.SignIn;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActManageDetailActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** The activity's screen, opened as the home page's slides open it. */
	static ActManageDetailActivity open(String actId) {
		// extra_data1 carries the activity id the screen loads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActManageDetailActivity.class).putExtra("extra_data1", actId);
		return Robolectric.buildActivity(ActManageDetailActivity.class, intent).setup().get();
	}

	static void type(ActManageDetailActivity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void tap(ActManageDetailActivity screen, int id) throws ReflectiveOperationException {
		SignIn.forgetLastTap();
		screen.findViewById(id).performClick();
	}

	static String day(int daysAgo) {
		// day(0) is today and day(1) is yesterday, formatted in the default time zone. The 1000L
		// turns the product into a long: as an int, daysAgo*86400000 passes Integer.MAX_VALUE at
		// 25 days (2,160,000,000).
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000L));
	}

	@Test
	public void anActivityShowsWhoSignedUpAndTheUserSignsUpAndSignsIn() throws Exception {
		SignIn.asLiWei();
		ActManageDetailActivity screen = open("8001");
		waitShown(screen, "已有1人报名");
		assertEquals(1, ((GridView) screen.findViewById(CommunitySocialR.IdRes.neigh_act_detail_userlist)).getCount());
		type(screen, CommunitySocialR.IdRes.act_line_name, "Li Wei");
		type(screen, CommunitySocialR.IdRes.act_line_num, "2");
		tap(screen, CommunitySocialR.IdRes.join_act_tv);
		waitShown(screen, "已有2人报名");
		waitShown(screen, "报名成功");
		assertEquals("2", backend.server.find("actJoins", "userName", "Li Wei").optString("applyCount"));

		screen = open("8002");
		waitShown(screen, "签到并领取5积分");
		tap(screen, CommunitySocialR.IdRes.act_sign_btn);
		waitShown(screen, "今日已签到");
		assertEquals("签到成功 +5积分", ShadowToast.getTextOfLatestToast());
		// signed in on the stand-in: a screen opened again shows it
		screen = open("8002");
		waitShown(screen, "已连续签到1天");
		waitShown(screen, "今日已签到");
		// After today's sign-in, a fresh screen shows the button disabled.
		assertFalse(screen.findViewById(CommunitySocialR.IdRes.act_sign_btn).isEnabled());
	}

	@Test
	public void theSignUpFormNeedsANameAnElevenDigitPhoneAndACount() throws Exception {
		SignIn.asLiWei();
		ActManageDetailActivity screen = open("8001");
		waitShown(screen, "现在报名");
		tap(screen, CommunitySocialR.IdRes.join_act_tv);
		waitFor(() -> screen.getString(CommunitySocialR.StringRes.act_line_name_hint).equals(ShadowToast.getTextOfLatestToast()));
		type(screen, CommunitySocialR.IdRes.act_line_name, "Li Wei");
		type(screen, CommunitySocialR.IdRes.act_line_phone, "1380000");
		tap(screen, CommunitySocialR.IdRes.join_act_tv);
		waitFor(() -> screen.getString(CommunitySocialR.StringRes.input_num_tip).equals(ShadowToast.getTextOfLatestToast()));
		type(screen, CommunitySocialR.IdRes.act_line_phone, "13800000001");
		tap(screen, CommunitySocialR.IdRes.join_act_tv);
		waitFor(() -> screen.getString(CommunitySocialR.StringRes.act_line_num_hint).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(backend.server.find("actJoins", "userName", "Li Wei"));
	}

	@Test
	public void signInDaysInARowEarnTheNextDaysAwardAndAnEndedOrUnknownActivityTakesNone() throws Exception {
		// Sign-ins are seeded for yesterday, two days ago and four days ago. The missing third day
		// ends the run, so the streak is 2 and the award offered is 10 points, against 5 for a
		// user with no streak.
		backend.server.table("actSigns").put(new JSONObject().put("actId", "8002").put("userId", "1").put("date", day(1)))
				.put(new JSONObject().put("actId", "8002").put("userId", "1").put("date", day(2)))
				.put(new JSONObject().put("actId", "8002").put("userId", "1").put("date", day(4)));
		SignIn.asLiWei();
		ActManageDetailActivity screen = open("8002");
		waitShown(screen, "已连续签到2天");
		waitShown(screen, "签到并领取10积分");

		// Status 3 on the stored activity ends sign-in, and only a screen opened after the change
		// sees it.
		backend.server.find("actManage", "id", "8002").put("status", "3");
		screen = open("8002");
		waitShown(screen, "签到已结束");
		assertFalse(screen.findViewById(CommunitySocialR.IdRes.act_sign_btn).isEnabled());

		// An unknown id shows the defect text and no sign-in controls at all.
		screen = open("8999");
		waitShown(screen, screen.getString(CommunitySocialR.StringRes.act_defect_text));
		assertFalse(shown(screen).contains("签到"));
	}

	@Test
	public void aDrawWinsThePrizeStillInStockAndNoneOnceTheDaysDrawsAreUsed() throws Exception {
		// the eggs: the wheel gets its sectors only once it has been measured, which a test's
		// quick answer may not wait for
		backend.server.find("lotteries", "id", "83").put("lotteryType", "1");
		SignIn.asLiWei();
		ActManageDetailActivity screen = open("8003");
		// One free draw is offered before anything has been drawn today.
		waitShown(screen, "还有1次免费抽奖机会");
		tap(screen, CommunitySocialR.IdRes.lottery_egg02);
		// the egg breaks, the result shows and the lottery is asked for again
		waitShown(screen, "还可抽2次，每次10积分");
		waitShown(screen, "Li Wei");
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您获得电影票", ((TextView) result.findViewById(CommunitySocialR.IdRes.lottery_result_title)).getText().toString());
		// The win takes the prize's stock down to 0.
		assertEquals(0, backend.server.find("lotteries", "id", "83").getJSONArray("prizes").getJSONObject(0).getInt("stock"));
		result.dismiss();

		for (int i = 0; i < 2; i++) {
			// Two more draws are recorded for today, which makes three with the one just made, and
			// the screen reports them as used up.
			backend.server.table("draws").put(new JSONObject().put("lotteryId", "83").put("userId", "1").put("date", day(0)).put("prizeName", ""));
		}
		ActManageDetailActivity again = open("8003");
		waitShown(again, "抽奖次数已用完");
		tap(again, CommunitySocialR.IdRes.lottery_egg02);
		waitFor(() -> "您的抽奖次数已用完".equals(ShadowToast.getTextOfLatestToast()));
		// The refused tap adds no draw, so the table still holds exactly three.
		assertEquals(3, backend.server.table("draws").length());
	}
}
