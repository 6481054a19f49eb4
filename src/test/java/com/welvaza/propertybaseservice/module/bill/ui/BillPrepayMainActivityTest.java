/*
 * Drives the bill prepay screen under Robolectric against the backend rule's server. openWithFees
 * signs in and waits for the loaded rules, chooseFee works the fee popup, and refusal types a
 * month count, taps pay and expects only a toast. One test follows a chosen fee and typed months
 * into BillPrepayActivity. One walks each validation message in the order the screen checks them.
 * One takes a discount rule through month selection, payment and the payment records.
 */
package com.welvaza.propertybaseservice.module.bill.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static com.welvaza.propertybaseservice.module.bill.ui.BillActivityTest.open;
import static com.welvaza.propertybaseservice.module.bill.ui.BillActivityTest.payWithWeChat;
import static com.welvaza.propertybaseservice.module.bill.ui.BillActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.module.owner.ui.SignedInUser;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.base.module.pay.ui.PayMethodSelectActivity;
import com.welvaza.propertybaseservice.AppResources;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillPrepayMainActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/**
	 * Tests call this before touching the fee popup or the rule list; the rule list becoming
	 * visible is what tells them the screen has finished loading.
	 */
	private BillPrepayMainActivity openWithFees() throws Exception {
		SignedInUser.signIn();
		BillPrepayMainActivity screen = open(BillPrepayMainActivity.class, new Intent());
		waitFor(() -> screen.findViewById(AppResources.id.rule_list).getVisibility() == View.VISIBLE);
		return screen;
	}

	/** Ticks the fee of the given row in the fee popup and confirms. */
	private static void chooseFee(BillPrepayMainActivity screen, int row) {
		// The popup only exists after this tap, so the latest popup window read next is the one it
		// opened.
		screen.findViewById(AppResources.id.pay_fee_lay).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView fees = popup.getContentView().findViewById(com.welvaza.base.R.id.select_list);
		// A null view is enough for the list's item click, and row and id are both passed as the
		// row index.
		fees.performItemClick(null, row, row);
		popup.getContentView().findViewById(com.welvaza.base.R.id.select_ok).performClick();
	}

	private static String refusal(BillPrepayMainActivity screen, String months) {
		((EditText) screen.findViewById(AppResources.id.pay_month)).setText(months);
		screen.findViewById(AppResources.id.go_pay).performClick();
		// No activity may start here, so nothing is taken off the started queue and a later
		// accepted tap's intent is still the next one read.
		assertNull(shadowOf(screen).getNextStartedActivity());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void prepayingAFeeForSomeMonthsListsThoseMonthsToPay() throws Exception {
		BillPrepayMainActivity screen = openWithFees();
		chooseFee(screen, 0);
		assertEquals("物业管理费", text(screen, AppResources.id.pay_fee));
		((EditText) screen.findViewById(AppResources.id.pay_month)).setText("3");
		screen.findViewById(AppResources.id.go_pay).performClick();

		// The typed 3 months become one realTimeCalc range in the param extra, and both of its
		// ends count.
		Intent prepay = shadowOf(screen).getNextStartedActivity();
		// The test expects entry "1" for a fee with typed months, while the rule path below
		// expects "2".
		assertEquals("1", prepay.getStringExtra("entry"));
		JSONArray months = new JSONObject(prepay.getStringExtra("param")).getJSONArray("realTimeCalc");
		assertEquals("202612", months.getJSONObject(0).getString("startBillingCycle"));
		assertEquals("202702", months.getJSONObject(0).getString("endBillingCycle"));
		BillPrepayActivity bills = open(BillPrepayActivity.class, prepay);
		waitFor(() -> bills.findViewById(AppResources.id.new_payment_view).getVisibility() == View.VISIBLE);
		// Three months at 120.00 each give 360.00, and the date shown joins the range's two ends.
		assertEquals("360.00", text(bills, AppResources.id.should_payment));
		assertEquals("2026-12-2027-02", text(bills, AppResources.id.bill_prepay_date));
	}

	@Test
	public void aFeeAndOneToThirtySixMonthsAreNeededBeforeAnythingIsSent() throws Exception {
		BillPrepayMainActivity screen = openWithFees();
		// With no fee chosen even a valid count is refused with the fee tip, so the fee is checked
		// before the months.
		assertEquals(tip(AppResources.string.bill_prepay_fee_input_tips), refusal(screen, "3"));
		chooseFee(screen, 1);
		// Once fee row 1 is chosen, the empty, zero and over-limit counts each get their own tip,
		// leaving 1 to 36 as the accepted range.
		assertEquals(tip(AppResources.string.bill_prepay_fee_month_input_tips01), refusal(screen, ""));
		assertEquals(tip(AppResources.string.bill_prepay_fee_month_input_tips02), refusal(screen, "0"));
		assertEquals(tip(AppResources.string.bill_prepay_fee_month_input_tips03), refusal(screen, "37"));

		((EditText) screen.findViewById(AppResources.id.pay_month)).setText("36");
		screen.findViewById(AppResources.id.go_pay).performClick();
		// The upper bound 36 is accepted, and the range sent spans exactly 36 cycles.
		assertEquals(36, monthsAsked(shadowOf(screen).getNextStartedActivity()));
	}

	private static String tip(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Counts the cycles in the first range, both ends included, from yyyyMM values. For a start in
	 * month 12 and an end in month 2 of the next year it gives 1 * 12 + 2 - 12 + 1 = 3.
	 */
	private static int monthsAsked(Intent prepay) throws Exception {
		JSONObject range = new JSONObject(prepay.getStringExtra("param")).getJSONArray("realTimeCalc").getJSONObject(0);
		int start = Integer.parseInt(range.getString("startBillingCycle")), end = Integer.parseInt(range.getString("endBillingCycle"));
		return (end / 100 - start / 100) * 12 + end % 100 - start % 100 + 1;
	}

	@Test
	public void aDiscountRulesMonthsArePrepaidWithWeChatLessItsDiscount() throws Exception {
		BillPrepayMainActivity screen = openWithFees();
		ListView rules = screen.findViewById(AppResources.id.rule_list);
		// the list's first row is its title
		rules.performItemClick(null, 1, 1);
		Intent prepay = shadowOf(screen).getNextStartedActivity();
		// Tapping a rule sends entry "2", so BillPrepayActivity loads the rule's months rather
		// than a typed count.
		assertEquals("2", prepay.getStringExtra("entry"));
		BillPrepayActivity bills = open(BillPrepayActivity.class, prepay);
		waitFor(() -> bills.findViewById(AppResources.id.new_payment_view).getVisibility() == View.VISIBLE);
		// Six months at 120.00 make 720.00 before the rule, and the 60.00 off brings the total to
		// 660.00.
		assertEquals("720.00", text(bills, AppResources.id.should_payment));
		ListView months = bills.findViewById(AppResources.id.new_payment_bill_list);
		assertEquals(6, months.getAdapter().getCount());
		assertEquals("参与预缴2027年上半年物业管理费，已优惠60.00元", text(bills, AppResources.id.has_join_act));
		assertEquals("￥660.00", text(bills, AppResources.id.total_price));
		// one month chosen gets nothing off; all of them the rule's discount
		months.getAdapter().getView(0, null, months).findViewById(AppResources.id.new_bill_cb).performClick();
		// Totals are polled with waitFor rather than read at once. Choose_all then brings back all
		// six months and the 660.00.
		waitFor(() -> "￥120.00".equals(text(bills, AppResources.id.total_price)));
		assertEquals(RuntimeEnvironment.getApplication().getString(AppResources.string.bill_dis_fee_none_tips),
				text(bills, AppResources.id.has_join_act));
		bills.findViewById(AppResources.id.choose_all).performClick();
		waitFor(() -> "￥660.00".equals(text(bills, AppResources.id.total_price)));

		// paid with WeChat, the months are in the payment records
		bills.findViewById(AppResources.id.submit).performClick();
		com.tencent.mm.sdk.f.a_2.answerPaid();
		// The payment screen is built from the intent the submit tap started and handed to the
		// shared helper that completes the payment.
		payWithWeChat(Robolectric.buildActivity(PayMethodSelectActivity.class, shadowOf(bills).getNextStartedActivity()).setup());
		// A new records screen for the signed-in house shows the one payment at the discounted
		// 660.00 rather than 720.00.
		BillRecordActivity records = open(BillRecordActivity.class, new Intent().putExtra("house_tag", BillActivityTest.house()));
		ListView recordList = ((PullToRefreshListView) records.findViewById(AppResources.id.bill_record_list)).getRefreshableView();
		waitFor(() -> recordList.getAdapter() != null && recordList.getAdapter().getCount() == 1);
		View row = recordList.getAdapter().getView(0, null, recordList);
		assertEquals("￥660.00", ((TextView) row.findViewById(AppResources.id.pay_record_money)).getText().toString());
	}
}
