/*
 * Checks the payment screens against the rule's backend. payWithAlipay opens
 * PayMethodSelectActivity for a business code and an item, waits for two pay methods and clicks
 * the first. The tests then read the latest toast, the next started activity and the matching row
 * of the backend's payments table. Two tests drive ServiceOrderPayMethodActivity: one returns a
 * faked signature result, and the other removes the first offered method and replays the callback
 * activity between pause and resume. The last test checks that NewPayOkActivity starts its
 * follow-up only from its button.
 */
package com.welvaza.base.module.pay.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.raltero.uhome.wxapi.WXPayEntryActivity;

import com.welvaza.base.R;
import com.welvaza.base.common.model.MoonCardPayInfo;
import com.welvaza.base.module.owner.ui.SignedInUser;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.base.module.pay.api.PayApi;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayMethodSelectActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** Pays order-1 with the first method the stand-in offers, Alipay. */
	private PayMethodSelectActivity payOrderWithAlipay() throws Exception {
		return payWithAlipay(PayApi.BusinessType.ORDERS.getCode(), "order-1");
	}

	/**
	 * business is a PayApi.BusinessType code and what is the item paid for: an order ID string for
	 * ORDERS, a MoonCardPayInfo for MOONCARD. Waiting for exactly two rows keeps the click on
	 * position 0 from landing before the list is filled.
	 */
	private PayMethodSelectActivity payWithAlipay(int business, java.io.Serializable what) throws Exception {
		SignedInUser.signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayMethodSelectActivity.class)
				.putExtra("extra_data1", business).putExtra("extra_data2", what);
		PayMethodSelectActivity screen = Robolectric.buildActivity(PayMethodSelectActivity.class, intent).setup().get();
		ListView list = screen.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		return screen;
	}

	private JSONObject payment() throws Exception {
		return backend.server.find("payments", "orderId", "order-1");
	}

	@Test
	public void alipayLeftUnpaidShowsItsMessageAndOpensNoResult() throws Exception {
		PayMethodSelectActivity screen = payOrderWithAlipay();
		// Unlike the next two tests, no answerPaid call comes before this payment.
		waitFor(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));

		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("2", payment().getString("payMethod"));
		assertFalse(payment().getBoolean("paid"));
	}

	@Test
	public void alipayAnsweringPaidIsReportedAndTheResultOpens() throws Exception {
		com.alipay.android.app.sdk.a_2.answerPaid();
		PayMethodSelectActivity screen = payOrderWithAlipay();
		// peek leaves the intent in place, so the next line can still take it with
		// getNextStartedActivity.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

		assertEquals(PayResultActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// paid may be set after the result screen has started, so it is polled. Any exception,
		// such as a missing row or field, counts as not yet.
		waitFor(() -> {
			try {
				return payment().getBoolean("paid");
			} catch (Exception e) {
				return false;
			}
		});
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aMonthCardPaidThroughAlipayShowsItsPaymentDone() throws Exception {
		com.alipay.android.app.sdk.a_2.answerPaid();
		MoonCardPayInfo card = new MoonCardPayInfo();
		card.cardType = "month";
		card.cycleLength = "3";
		card.paymentFee = "300.00";
		PayMethodSelectActivity screen = payWithAlipay(PayApi.BusinessType.MOONCARD.getCode(), card);
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

		Intent done = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewPayOkActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("openparking", done.getStringExtra("from"));
		JSONObject payment = backend.server.find("payments", "cardtype", "month");
		waitFor(() -> {
			try {
				return backend.server.find("payments", "cardtype", "month").getBoolean("paid");
			} catch (Exception e) {
				return false;
			}
		});
		// 300.00 is the paymentFee set on the card above, so the fee must reach the payments row
		// unchanged, as a string.
		assertEquals("300.00", payment.getString("paymentFee"));
	}

	@Test
	public void aServiceOrderAddedToTheBillIsSignedForAndShowsItsPaymentDone() throws Exception {
		SignedInUser.signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceOrderPayMethodActivity.class)
				.putExtra("extra_data1", "so-1").putExtra("extra_data2", "org-1").putExtra("extra_data3", "t-1")
				.putExtra("extra_data4", "30.00");
		ServiceOrderPayMethodActivity screen = Robolectric.buildActivity(ServiceOrderPayMethodActivity.class, intent).setup().get();
		android.widget.Button submit = screen.findViewById(com.welvaza.base.AppResource.Id.submit_btn);
		waitFor(() -> submit.getVisibility() == android.view.View.VISIBLE);
		submit.performClick();
		// After the signing intent is taken from the for-result list, getNextStartedActivity takes
		// the next entry off the plain started list. This keeps the peek after the result from
		// seeing an intent started on submit.
		Intent sign = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).getNextStartedActivity();
		// The signature is a three-byte temp file whose path returns as extra_data1 of an OK
		// result, as if the signing screen had answered.
		java.io.File signature = java.io.File.createTempFile("sign", ".png");
		java.nio.file.Files.write(signature.toPath(), new byte[] {1, 2, 3});
		shadowOf(screen).receiveResult(sign, android.app.Activity.RESULT_OK, new Intent().putExtra("extra_data1", signature.getPath()));
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

		Intent done = shadowOf(screen).getNextStartedActivity();
		assertEquals(CommonPaySuccessActivity.class.getName(), done.getComponent().getClassName());
		assertTrue(backend.server.find("payments", "serviceOrderId", "so-1").getBoolean("paid"));
	}

	@Test
	public void aServiceOrderPaidWithTheWeChatOfferedFirstOpensItsDetail() throws Exception {
		com.tencent.mm.sdk.f.a_2.answerPaid();
		// Removing index 0 of serviceOrderPayMethods makes the former second method the first one
		// offered.
		backend.server.table("serviceOrderPayMethods").remove(0);
		SignedInUser.signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceOrderPayMethodActivity.class)
				.putExtra("extra_data1", "so-1").putExtra("extra_data2", "org-1").putExtra("extra_data3", "t-1")
				.putExtra("extra_data4", "30.00");
		ActivityController<ServiceOrderPayMethodActivity> pay = Robolectric.buildActivity(ServiceOrderPayMethodActivity.class, intent).setup();
		android.widget.Button submit = pay.get().findViewById(com.welvaza.base.AppResource.Id.submit_btn);
		waitFor(() -> submit.getVisibility() == android.view.View.VISIBLE);
		submit.performClick();
		waitFor(() -> shadowOf(pay.get()).peekNextStartedActivity() != null);
		// The callback activity is built from the intent the pay screen started, while that screen
		// is paused. After the resume, the assertion expects the appointment detail action.
		pay.pause();
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(pay.get()).getNextStartedActivity()).setup();
		pay.resume();

		assertEquals("cn.raltero.uhome.action.APPOINTMENT_DETAIL", shadowOf(pay.get()).getNextStartedActivity().getAction());
		assertTrue(backend.server.find("payments", "serviceOrderId", "so-1").getBoolean("paid"));
	}

	@Test
	public void thePayDonePageOpensTheMonthCardPageOnceFromItsButtonAndNotWhenTheScreenTurns() throws Exception {
		SignedInUser.signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPayOkActivity.class).putExtra("from", "openparking");
		ActivityController<NewPayOkActivity> done = Robolectric.buildActivity(NewPayOkActivity.class, intent).setup();
		// recreate() destroys and recreates the activity as a configuration change would, and
		// nothing may be started by that.
		done.recreate();
		assertNull(shadowOf(done.get()).getNextStartedActivity());
		done.get().findViewById(R.id.check_record).performClick();
		// After the click and teardown, exactly one MOONCARD intent must be queued and no second
		// one.
		done.pause().stop().destroy();
		assertEquals("cn.raltero.uhome.action.MOONCARD", shadowOf(done.get()).getNextStartedActivity().getAction());
		assertNull(shadowOf(done.get()).getNextStartedActivity());
	}
}
