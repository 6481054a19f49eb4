/*
 * Runs the home-service order flow from the confirm screen through payment against the backend
 * rule's server. open builds the confirm screen and waits until its data has loaded.
 * pickFirstTime, pick and pickCoupon do the picker screens' part by delivering their results to
 * the order screen, and submit clicks submit and returns the intent of the next screen. Tests
 * check both the amounts shown and the stored hsOrders rows, where state 0 is unpaid and 1 is
 * paid, and amounts are kept in hundredths.
 */
package com.welvaza.communitybuss.module.homeservice.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.a_2;
import com.welvaza.base.module.owner.model.AddressInfo;
import com.welvaza.base.module.owner.ui.SignedInUser;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.communitybuss.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirmOrderActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/**
	 * Runs before each test so that every order request goes out as a signed-in user.
	 */
	@Before
	public void signIn() throws Exception {
		SignedInUser.signIn();
	}

	/** The confirm page of a service, once its detail, coupons and the default address have come. */
	private static FirmOrderActivity open(String serviceSid, String goodsSid) throws Exception {
		// Only the second and third extras vary between tests, as S01/G01 or S02/G02.
		Intent intent = new Intent("cn.raltero.uhome.action.COMMUNITYBUSS_HOMESERVICE_FIRM_ORDER")
				.putExtra("extra_data1", "P01").putExtra("extra_data2", serviceSid).putExtra("extra_data3", goodsSid);
		FirmOrderActivity order = Robolectric.buildActivity(FirmOrderActivity.class, intent).setup().get();
		// The coupon text and the address fill in from separate responses; once both are
		// non-empty, the amounts shown are final.
		waitFor(() -> text(order, R.id.useCoupon).length() > 0 && text(order, R.id.address).length() > 0);
		return order;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Picks the first free time on the time screen, as the user would, and hands it back. */
	private static void pickFirstTime(FirmOrderActivity order) throws Exception {
		order.findViewById(R.id.serviceTime).performClick();
		// Taking the intent here empties the queue and also keeps the intent, so the result can be
		// paired with its request.
		Intent asked = shadowOf(order).getNextStartedActivity();
		SelectDateTimeActivity times = Robolectric.buildActivity(SelectDateTimeActivity.class, asked).setup().get();
		ListView list = (ListView) times.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// No row view is needed for the click; position 0 is the first time offered.
		list.performItemClick(null, 0, 0);
		// Delivering the picker's own result intent back to the order screen is what sets the
		// service time.
		shadowOf(order).receiveResult(asked, Activity.RESULT_OK, shadowOf(times).getResultIntent());
	}

	/** Hands back what the user picked on the screen that a tap on the view opened. */
	private static void pick(FirmOrderActivity order, int view, Intent picked) {
		order.findViewById(view).performClick();
		// The picked intent goes back under the intent the tap started, so it answers the order
		// screen's own request.
		shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivity(), Activity.RESULT_OK, picked);
	}

	private static Intent submit(FirmOrderActivity order) throws Exception {
		order.findViewById(R.id.submit).performClick();
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		return shadowOf(order).getNextStartedActivity();
	}

	@Test
	public void anOrderIsStoredAndGoesOnToPayWhichStaysUnpaid() throws Exception {
		FirmOrderActivity order = open("S01", "G01");
		assertEquals("Maple Court 3-2-601", text(order, R.id.address));
		// 164.00 fits a 179.00 price less the 15.00 cash account, as the coupon test's figures
		// confirm.
		assertEquals("164.00元", text(order, R.id.payable));
		pickFirstTime(order);
		Intent toPay = submit(order);

		assertEquals(PayOrderActivity.class.getName(), toPay.getComponent().getClassName());
		JSONObject stored = backend.server.find("hsOrders", "orderSid", toPay.getStringExtra("extra_data1"));
		// The stored payable is in hundredths: 164.00 is kept as 16400.
		assertEquals(16400, stored.getInt("payable"));
		assertEquals("Li Wei", stored.getString("name"));
		PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, toPay).setup().get();
		waitFor(() -> "164.00元".equals(text(pay, R.id.pay_amount)));
		pay.findViewById(R.id.pay_btn).performClick();
		// Without a paid answer, the payment ends in the failure toast and no further screen
		// opens.
		waitFor(() -> pay.getString(R.string.hs_pay_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals(0, stored.getInt("state"));
	}

	@Test
	public void aPaymentThatAlipayAnswersPaidMarksTheOrderPaidAndShowsTheResult() throws Exception {
		FirmOrderActivity order = open("S01", "G01");
		pickFirstTime(order);
		Intent toPay = submit(order);
		PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, toPay).setup().get();
		waitFor(() -> text(pay, R.id.pay_amount).length() > 0);
		// Must come before the tap; after it, this test expects the result screen where the first
		// test got the failure toast.
		a_2.answerPaid();
		pay.findViewById(R.id.pay_btn).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);

		PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
		waitFor(() -> text(result, R.id.result_text).length() > 0);
		assertEquals(result.getString(R.string.hs_order_paid), text(result, R.id.result_text));
		// State 1 on the server marks the order paid.
		assertEquals(1, backend.server.find("hsOrders", "orderSid", toPay.getStringExtra("extra_data1")).getInt("state"));
	}

	@Test
	public void theScreensOwnCheckRefusesAMissingAddressTimeNameOrPhoneAndSendsNothing() throws Exception {
		FirmOrderActivity order = open("S01", "G01");
		// The checks run in a fixed order: with no service time chosen, the time hint shows even
		// though an address is set.
		order.findViewById(R.id.submit).performClick();
		assertEquals(order.getString(R.string.hs_service_time_hint), ShadowToast.getTextOfLatestToast());

		pickFirstTime(order);
		AddressInfo noName = new AddressInfo();
		noName.id = 9;
		noName.address = "Harbour View 1-1";
		noName.contactName = "";
		noName.contactPhone = "13800000003";
		Intent address = new Intent().putExtra("extra_data1", noName);
		// An address with a phone number but an empty contact name is refused with the
		// contact-name tip.
		pick(order, R.id.address, address);
		order.findViewById(R.id.submit).performClick();
		assertEquals(order.getString(R.string.input_address_user_tip), ShadowToast.getTextOfLatestToast());

		noName.contactName = "Zhao";
		noName.contactPhone = "";
		// With the name now set and the phone empty, the phone tip shows instead.
		pick(order, R.id.address, address);
		order.findViewById(R.id.submit).performClick();
		assertEquals(order.getString(R.string.input_address_phone_tip), ShadowToast.getTextOfLatestToast());

		// An intent without an address clears the chosen one, so the screen asks for an address.
		pick(order, R.id.address, new Intent());
		order.findViewById(R.id.submit).performClick();
		assertEquals(order.getString(R.string.choose_address), ShadowToast.getTextOfLatestToast());
		// Gives any request that slipped through time to arrive before checking that nothing
		// started and no order for S01 was stored.
		Thread.sleep(100);
		assertNull(shadowOf(order).getNextStartedActivity());
		assertNull(backend.server.find("hsOrders", "serviceSid", "S01"));
	}

	/** Picks the card at the position on the coupon screen, as the user would, and hands it back. */
	private static void pickCoupon(FirmOrderActivity order, int position) throws Exception {
		order.findViewById(R.id.useCoupon).performClick();
		// The for-result record carries the request code that onActivityResult needs below.
		ShadowActivity.IntentForResult asked = shadowOf(order).getNextStartedActivityForResult();
		CouponChooseActivity coupons = Robolectric.buildActivity(CouponChooseActivity.class, asked.intent).setup().get();
		ListView list = (ListView) coupons.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, position, 0);
		// handed back straight: the shadow can't match an intent that the start resolved by action
		order.onActivityResult(asked.requestCode, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
	}

	@Test
	public void aCouponTakesOffBeforeTheCashAccountAndAWholeOrderCouponLeavesNothingToPay() throws Exception {
		FirmOrderActivity order = open("S01", "G01");
		// The first card takes 30.00 off before the 15.00 cash account: 179.00 − 30.00 − 15.00 =
		// 134.00.
		pickCoupon(order, 0);
		assertEquals("-30.00元", text(order, R.id.couponPrice));
		assertEquals("-15.00元", text(order, R.id.cashPrice));
		assertEquals("134.00元", text(order, R.id.payable));

		// Picking again replaces the first card rather than adding to it: the discount becomes
		// 179.00, not 209.00.
		pickCoupon(order, 1);
		assertEquals("-179.00元", text(order, R.id.couponPrice));
		// The 179.00 card covers the whole price, so the cash row is hidden and nothing is left to
		// pay.
		assertEquals(View.GONE, order.findViewById(R.id.cash_layout).getVisibility());
		assertEquals("0.00元", text(order, R.id.payable));
	}

	@Test
	public void anOrderTheCardsPayWholeIsPaidAtOnceAndItsTimeIsNoLongerOffered() throws Exception {
		FirmOrderActivity order = open("S02", "G02");
		// This service's cards already cover its price when the screen opens, so payable is zero
		// before any pick.
		assertEquals("0.00元", text(order, R.id.payable));
		pickFirstTime(order);
		Intent result = submit(order);
		// With nothing to pay, submit goes straight to the result screen and the order is stored
		// as paid.
		assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(1, backend.server.find("hsOrders", "orderSid", result.getStringExtra("extra_data1")).getInt("state"));

		FirmOrderActivity again = open("S02", "G02");
		again.findViewById(R.id.serviceTime).performClick();
		SelectDateTimeActivity times = Robolectric.buildActivity(SelectDateTimeActivity.class,
				shadowOf(again).getNextStartedActivity()).setup().get();
		ListView list = (ListView) times.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// Two times remain, since the one booked above is no longer offered.
		assertEquals(2, list.getAdapter().getCount());
	}
}
