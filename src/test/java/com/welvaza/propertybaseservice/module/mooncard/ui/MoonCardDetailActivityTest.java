/*
 * Drives the month card flow under Robolectric against the backend rule's server. openCard goes
 * from the month card entry to the detail screen for the signed-in user's car. chooseMonths and
 * pickTheGroundCarPark each open a picker, tap a row and hand its result back by hand. The tests
 * renew a card and check the payment, history and new expiry, switch car parks to reload another
 * card, and make sure a park whose card fails to load cannot be paid with the card shown before.
 */
package com.welvaza.propertybaseservice.module.mooncard.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaza.base.common.model.MoonCardPayInfo;
import com.welvaza.base.module.owner.ui.SignedInUser;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.base.module.pay.ui.PayMethodSelectActivity;
import com.welvaza.propertybaseservice.AppResources;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoonCardDetailActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/**
	 * Reads the text of the view with that id, which must be a TextView on the screen or the cast
	 * fails.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The car's card from the month card's entry, its place loaded (the user signed in). */
	private static MoonCardDetailActivity openCard() throws Exception {
		// Callers sign in first. Each wait polls until loaded data fills the view, and because the
		// detail screen is rebuilt from the intent the main screen's submit starts, calling this
		// again reads the card from the server afresh.
		MoonCardMainActivity main = Robolectric.buildActivity(MoonCardMainActivity.class,
				new Intent("cn.raltero.uhome.action.MOONCARD")).setup().get();
		waitFor(() -> text(main, AppResources.id.car_number).length() > 0);
		main.findViewById(AppResources.id.submit).performClick();
		MoonCardDetailActivity detail = Robolectric.buildActivity(MoonCardDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		waitFor(() -> text(detail, AppResources.id.place).length() > 0);
		return detail;
	}

	/** Picks the row of the given number in the cycle picker that the card opens, and hands the answer back. */
	private static void chooseMonths(MoonCardDetailActivity detail, int months) {
		detail.findViewById(AppResources.id.pay_nums).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivity();
		ChooseNumsActivity numbers = Robolectric.buildActivity(ChooseNumsActivity.class, pick).setup().get();
		ListView list = numbers.findViewById(AppResources.id.list);
		list.performItemClick(list.getChildAt(months), months, months);
		// Robolectric does not pass results between separately built activities, so the picker's
		// result code and intent are fed back to the card with receiveResult.
		shadowOf(detail).receiveResult(pick, shadowOf(numbers).getResultCode(), shadowOf(numbers).getResultIntent());
	}

	@Test
	public void renewingACardForThreeMonthsIsPaidAndListedAsARenewal() throws Exception {
		SignedInUser.signIn();
		MoonCardDetailActivity detail = openCard();
		assertEquals("粤B12345", text(detail, AppResources.id.car_number));
		assertEquals("2026-12-31", text(detail, AppResources.id.validity));
		chooseMonths(detail, 3);
		// Three months come to 900, that is 300 each.
		waitFor(() -> "￥900".equals(text(detail, AppResources.id.total_price)));
		detail.findViewById(AppResources.id.submit).performClick();

		Intent pay = shadowOf(detail).getNextStartedActivity();
		// The pay intent carries the cycle length and an expiry three months past the validity
		// shown.
		MoonCardPayInfo info = (MoonCardPayInfo) pay.getSerializableExtra("extra_data2");
		assertEquals("3", info.cycleLength);
		assertEquals("2027-03-31", info.newExpDate);
		com.alipay.android.app.sdk.a_2.answerPaid();
		PayMethodSelectActivity methods = Robolectric.buildActivity(PayMethodSelectActivity.class, pay).setup().get();
		ListView list = methods.findViewById(com.welvaza.base.R.id.list);
		// Two payment methods must be listed before the first is tapped. The wait that follows
		// only peeks, so the started intent stays queued.
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(methods).peekNextStartedActivity() != null);

		// The history lists two renewals with the newest on top: the car, the 3 months and the 900
		// just paid. A reopened card then shows the moved expiry.
		MoonCardHistoryActivity history = Robolectric.buildActivity(MoonCardHistoryActivity.class).setup().get();
		ListView renewals = history.findViewById(AppResources.id.list);
		waitFor(() -> renewals.getAdapter() != null && renewals.getAdapter().getCount() == 2);
		android.view.View row = renewals.getAdapter().getView(0, null, renewals);
		assertEquals("粤B12345 月租卡 3个月", ((TextView) row.findViewById(AppResources.id.name)).getText().toString());
		assertEquals("900元", ((TextView) row.findViewById(AppResources.id.price)).getText().toString());
		assertEquals("2027-03-31", text(openCard(), AppResources.id.validity));
	}

	/** Picks the ground car park on the car park list that the card's place opens. */
	private static void pickTheGroundCarPark(MoonCardDetailActivity detail) {
		detail.findViewById(AppResources.id.place).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivity();
		ChooseParkingActivity parkings = Robolectric.buildActivity(ChooseParkingActivity.class, pick).setup().get();
		ListView list = parkings.findViewById(AppResources.id.list);
		// row 0 is the list's spacer
		list.performItemClick(list.getChildAt(2), 2, 2);
		// The chosen park goes back to the card through receiveResult, the same way as in
		// chooseMonths.
		shadowOf(detail).receiveResult(pick, shadowOf(parkings).getResultCode(), shadowOf(parkings).getResultIntent());
	}

	@Test
	public void anotherCarParkReloadsTheCardOfThatPark() throws Exception {
		SignedInUser.signIn();
		MoonCardDetailActivity detail = openCard();
		pickTheGroundCarPark(detail);
		// The place changes to the picked park and that park's own card loads. It shows its own
		// validity and, with no months chosen for it, the count string filled with 0 as the total.
		waitFor(() -> "Maple Court 地面车场".equals(text(detail, AppResources.id.place)));
		assertEquals("2026-11-30", text(detail, AppResources.id.validity));
		assertEquals(RuntimeEnvironment.getApplication().getString(AppResources.string.payment_record_count, "0"),
				text(detail, AppResources.id.total_price));
	}

	@Test
	public void aCarParkWhoseCardDoesNotLoadIsNotPaidWithTheCardShownBefore() throws Exception {
		SignedInUser.signIn();
		MoonCardDetailActivity detail = openCard();
		// the card of the ground car park is gone by the time it is picked
		backend.server.table("monthCards").remove(1);
		pickTheGroundCarPark(detail);
		waitFor(() -> "未查询到该车辆的月卡".equals(ShadowToast.getTextOfLatestToast()));
		chooseMonths(detail, 3);
		detail.findViewById(AppResources.id.submit).performClick();
		// Submit is refused with the pick-a-park message, so the months chosen are not paid
		// against the earlier card.
		assertEquals(detail.getString(AppResources.string.please_select_mooncard_parking), ShadowToast.getTextOfLatestToast());
	}
}
