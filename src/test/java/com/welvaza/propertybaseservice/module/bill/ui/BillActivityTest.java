/*
 * Checks the bill flow for the signed-in user's first house. It covers BillActivity's amount due,
 * BillArrearsActivity's selection and total, payment through PayMethodSelectActivity and
 * WXPayEntryActivity, and then the paid state, the pay record and its detail. Each screen is built
 * from the intent the previous one started, through open, which points that intent at the screen
 * class. The data is three monthly bills of two fees each, acctItemIds 1 to 6: 156.50 + 156.50 +
 * 161.50 = 474.50 due, of which 469.50 is charged because the 5.00 late fee is not summed. The
 * other tests cover the e-bill agreement, paying one month in part, and an empty late fee.
 */
package com.welvaza.propertybaseservice.module.bill.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.raltero.uhome.wxapi.WXPayEntryActivity;

import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.common.model.BillPayInfo;
import com.welvaza.base.module.numeric.model.HouseInfo;
import com.welvaza.base.module.owner.ui.SignedInUser;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.base.module.pay.api.PayApi;
import com.welvaza.base.module.pay.model.PayDetail;
import com.welvaza.base.module.pay.ui.CommonPaySuccessActivity;
import com.welvaza.base.module.pay.ui.PayMethodSelectActivity;
import com.welvaza.base.user.UserManager;
import com.welvaza.propertybaseservice.AppResources;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	static HouseInfo house() {
		// The first house in UserManager's list, which the arrears, record and protocol screens
		// receive through their extras.
		return UserManager.getInstance().getHouseList().get(0);
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setClass keeps the intent's action and extras but sends it to the given screen class, so
		// action-only intents and replayed intents both build directly.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theUnpaidBillsArePaidWithWeChatAndThenListedAsPaid() throws Exception {
		SignedInUser.signIn();
		BillActivity bills = open(BillActivity.class, new Intent("cn.raltero.uhome.action.BILL"));
		// month_bill_view becomes visible once the bills are loaded.
		waitFor(() -> bills.findViewById(AppResources.id.month_bill_view).getVisibility() == View.VISIBLE);
		assertEquals("474.50", text(bills, AppResources.id.should_payment));

		bills.findViewById(AppResources.id.go_pay).performClick();
		BillArrearsActivity arrears = open(BillArrearsActivity.class, shadowOf(bills).getNextStartedActivity());
		waitFor(() -> arrears.findViewById(AppResources.id.new_payment_view).getVisibility() == View.VISIBLE);
		assertEquals("474.50", text(arrears, AppResources.id.should_payment));
		// the agreement to electronic bills is not given yet: the protocol opens
		assertEquals(BillProtocolActivity.class.getName(), shadowOf(arrears).getNextStartedActivity().getComponent().getClassName());
		assertEquals(3, ((ListView) arrears.findViewById(AppResources.id.new_payment_bill_list)).getAdapter().getCount());
		// the first tap on "all" clears the bills, the second chooses them all
		arrears.findViewById(AppResources.id.choose_all).performClick();
		arrears.findViewById(AppResources.id.choose_all).performClick();
		// the late fee is shown with its bill but not summed
		assertEquals("￥469.50", text(arrears, AppResources.id.total_price));
		arrears.findViewById(AppResources.id.submit).performClick();

		Intent pay = shadowOf(arrears).getNextStartedActivity();
		assertEquals(PayMethodSelectActivity.class.getName(), pay.getComponent().getClassName());
		// The pay intent carries business type BILLS in extra_data1 and the BillPayInfo in
		// extra_data2. In BillPayInfo the amount is the unformatted "469.5".
		assertEquals(PayApi.BusinessType.BILLS.getCode(), pay.getIntExtra("extra_data1", 0));
		BillPayInfo info = (BillPayInfo) pay.getSerializableExtra("extra_data2");
		assertEquals("1-2-3-4-5-6", info.acctItemIds);
		assertEquals("469.5", info.payAmount);
		// WeChat answers cancelled unless told otherwise: the screen says so and stays, nothing is paid
		ActivityController<PayMethodSelectActivity> methods = Robolectric.buildActivity(PayMethodSelectActivity.class, pay).setup();
		// With the default answer the payment is cancelled: a toast appears, the method screen
		// stays open, and a reopened arrears screen still lists unpaid bills.
		payWithWeChat(methods);
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		assertFalse(methods.get().isFinishing());
		BillArrearsActivity unpaid = open(BillArrearsActivity.class, new Intent().putExtra("house_tag", house()));
		waitFor(() -> unpaid.findViewById(AppResources.id.new_payment_view).getVisibility() == View.VISIBLE);

		// After a_2.answerPaid(), the same payment path leads to CommonPaySuccessActivity.
		com.tencent.mm.sdk.f.a_2.answerPaid();
		payWithWeChat(methods);
		assertEquals(CommonPaySuccessActivity.class.getName(), shadowOf(methods.get()).getNextStartedActivity().getComponent().getClassName());
		BillArrearsActivity paid = open(BillArrearsActivity.class, new Intent().putExtra("house_tag", house()));
		// With every bill paid, no_payment_data_view shows and the payment_finish text is
		// displayed.
		waitFor(() -> paid.findViewById(AppResources.id.no_payment_data_view).getVisibility() == View.VISIBLE);
		assertEquals(RuntimeEnvironment.getApplication().getString(AppResources.string.payment_finish),
				text(paid, AppResources.id.no_bill_date_tv));
		BillRecordActivity records = open(BillRecordActivity.class, new Intent("cn.raltero.uhome.action.BILL.RECORD")
				.putExtra("house_tag", house()));
		ListView recordList = ((PullToRefreshListView) records.findViewById(AppResources.id.bill_record_list)).getRefreshableView();
		// One pay record holds the 469.50 paid and the house's address.
		waitFor(() -> recordList.getAdapter() != null && recordList.getAdapter().getCount() == 1);
		View row = recordList.getAdapter().getView(0, null, recordList);
		assertEquals("￥469.50", ((TextView) row.findViewById(AppResources.id.pay_record_money)).getText().toString());
		assertTrue(((TextView) row.findViewById(AppResources.id.pay_record_address)).getText().toString().contains("Room 1201"));
		// Opening the record lists its three paid cycles in the detail screen.
		recordList.performItemClick(row, 0, 0);
		BillRecordDetailActivity detail = open(BillRecordDetailActivity.class, shadowOf(records).getNextStartedActivity());
		ListView cycles = detail.findViewById(AppResources.id.list);
		waitFor(() -> cycles.getAdapter() != null && cycles.getAdapter().getCount() == 3);
	}

	@Test
	public void theAgreementShownOnceAgreedIsNotAskedAgain() throws Exception {
		SignedInUser.signIn();
		BillProtocolActivity protocol = open(BillProtocolActivity.class, new Intent().putExtra("extra_data1", house().houseId));
		// The protocol loads the agreement page from backend.server's URL, and the test reads the
		// page body to check its heading.
		String page = shadowOf((WebView) protocol.findViewById(AppResources.id.html_content)).getLastLoadedUrl();
		assertEquals(backend.server.url() + "h5/agreement/index.html", page);
		assertTrue(new String(new URL(page).openStream().readAllBytes(), "UTF-8").contains("<h3>电子账单服务协议</h3>"));
		// Agreeing finishes the screen with RESULT_OK, after which a new arrears screen starts no
		// protocol screen.
		protocol.findViewById(AppResources.id.agree).performClick();
		waitFor(protocol::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(protocol).getResultCode());

		BillArrearsActivity arrears = open(BillArrearsActivity.class, new Intent().putExtra("house_tag", house()));
		waitFor(() -> arrears.findViewById(AppResources.id.new_payment_view).getVisibility() == View.VISIBLE);
		assertNull(shadowOf(arrears).getNextStartedActivity());
	}

	@Test
	public void aCyclePaidInPartIsShownPaidAndTheRestStaysToPay() throws Exception {
		SignedInUser.signIn();
		BillArrearsActivity arrears = open(BillArrearsActivity.class, new Intent().putExtra("house_tag", house()));
		ListView list = arrears.findViewById(AppResources.id.new_payment_bill_list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// ticking September's bill ticks its two fees
		list.getAdapter().getView(0, null, list).findViewById(AppResources.id.new_bill_cb).performClick();
		// September's two fees total 156.50; paying only them leaves 474.50 - 156.50 = 318.00 due,
		// which BillActivity shows below.
		assertEquals("￥156.50", text(arrears, AppResources.id.total_price));
		arrears.findViewById(AppResources.id.submit).performClick();
		com.tencent.mm.sdk.f.a_2.answerPaid();
		payWithWeChat(Robolectric.buildActivity(PayMethodSelectActivity.class, shadowOf(arrears).getNextStartedActivity()).setup());

		BillActivity bills = open(BillActivity.class, new Intent());
		waitFor(() -> "318.00".equals(text(bills, AppResources.id.should_payment)));
		bills.findViewById(AppResources.id.choose_year).performClick();
		Dialog years = ShadowDialog.getLatestDialog();
		((NumberPicker) years.findViewById(com.raltero.view.R.id.rv_picker_year)).setValue(2026);
		years.findViewById(com.raltero.view.R.id.rv_picker_ok).performClick();
		waitFor(() -> ((LinearLayout) bills.findViewById(AppResources.id.month_bill_view)).getChildCount() == 1
				&& monthStates(bills).size() == 3);
		// Only September is paid in full; the other two months stay unpaid, and November's 161.50
		// is 5.00 above the others.
		assertEquals(Arrays.asList("9月 ￥156.50 已缴清", "10月 ￥156.50 未缴清", "11月 ￥161.50 未缴清"), monthStates(bills));
	}

	@Test
	public void aFeeWithAnEmptyLateFeeIsListedToPayWithoutALateFee() throws Exception {
		SignedInUser.signIn();
		// Sets lfree of fee 1 to an empty string. The September row still lists that fee and hides
		// cur_month_free.
		backend.server.find("bills", "acctItemId", "1").put("lfree", "");
		BillArrearsActivity arrears = open(BillArrearsActivity.class, new Intent().putExtra("house_tag", house()));
		ListView list = arrears.findViewById(AppResources.id.new_payment_bill_list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		View september = list.getAdapter().getView(0, null, list);
		assertEquals("物业管理费", ((TextView) september.findViewById(AppResources.id.new_bill_item_title)).getText().toString());
		assertEquals(View.GONE, september.findViewById(AppResources.id.cur_month_free).getVisibility());
	}

	/** The month rows of the year's bills: month, fee and state. */
	private static List<String> monthStates(BillActivity bills) {
		List<String> rows = new ArrayList<>();
		// Uses the first year block's ExpandableListView and builds each group view through its
		// adapter, joining month, fee and state with spaces.
		ExpandableListView months = ((LinearLayout) bills.findViewById(AppResources.id.month_bill_view)).getChildAt(0)
				.findViewById(AppResources.id.bill_year_detail);
		for (int i = 0; i < months.getExpandableListAdapter().getGroupCount(); i++) {
			View row = months.getExpandableListAdapter().getGroupView(i, false, null, months);
			rows.add(((TextView) row.findViewById(AppResources.id.bill_month_detail)).getText() + " "
					+ ((TextView) row.findViewById(AppResources.id.bill_month_fee)).getText() + " "
					+ ((TextView) row.findViewById(AppResources.id.bill_pay_status)).getText());
		}
		return rows;
	}

	/** Pays with the one method offered for bills, WeChat, whose answer opens WXPayEntryActivity; then the pay screen shows again. */
	static void payWithWeChat(ActivityController<PayMethodSelectActivity> methods) throws Exception {
		ListView list = methods.get().findViewById(com.welvaza.base.R.id.list);
		// Waits until exactly one method is offered, then checks that its name is the WeChat
		// entry.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("微信支付", ((PayDetail) list.getAdapter().getItem(0)).name);
		// Clears earlier started intents, so the one peeked and replayed below is the payment's
		// own.
		shadowOf(methods.get()).clearNextStartedActivities();
		list.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(methods.get()).peekNextStartedActivity() != null);
		// The pay screen is paused while WXPayEntryActivity is set up from the started intent,
		// then resumed, as when another screen covers it and goes away.
		methods.pause();
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(methods.get()).getNextStartedActivity()).setup();
		methods.resume();
	}
}
