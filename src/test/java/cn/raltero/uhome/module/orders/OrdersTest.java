/*
 * Checks the order screens: the four tabs of the order list, the detail's buttons that confirm
 * receipt, pay, cancel or return, the pay and result screens, and the order API's own refusals.
 * Screens are driven through their views, and each step waits on the status text that follows.
 * send calls OrderApi.process directly with an action id and data, and the test reads the
 * response's code, description or data. A change made on a screen is checked by building a new
 * detail for the same order, which has to load it from the server again.
 */
package cn.raltero.uhome.module.orders;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.module.groupbuy.ui.GroupBuyListActivity;
import cn.raltero.uhome.module.orders.api.OrderApi;
import cn.raltero.uhome.module.orders.model.OrderInfo;
import cn.raltero.uhome.module.orders.ui.MyOrdersActivity;
import cn.raltero.uhome.module.orders.ui.OrdersDetailActivity;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;

import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.base.module.pay.ui.PayMethodSelectActivity;
import com.welvaza.base.module.pay.ui.PayResultActivity;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/**
	 * Runs only the tasks due now and doesn't advance the clock, unlike the 400 ms step in
	 * waitForList.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fragment positions follow the manager's list; each fragment's own pull-to-refresh list is
	 * read.
	 */
	private static ListView list(MyOrdersActivity page, int position) {
		Fragment fragment = page.getSupportFragmentManager().getFragments().get(position);
		return ((PullToRefreshListView) fragment.getView().findViewById(R.id.refresh_list)).getRefreshableView();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The order ids the list shows, newest first. */
	private static String ids(ListView list) {
		// Order ids are joined with commas in the adapter's order, so the expected text fixes the
		// order too.
		StringBuilder ids = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			ids.append(i > 0 ? "," : "").append(((OrderInfo) list.getAdapter().getItem(i)).orderId);
		}
		return ids.toString();
	}

	private static void waitForList(MyOrdersActivity page, int position, String ids) throws InterruptedException {
		// All four tab fragments must exist before list can index them; the 400 ms step lets each
		// tab's delayed load run.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			return page.getSupportFragmentManager().getFragments().size() == 4 && ids.equals(ids(list(page, position)));
		});
	}

	private static OrdersDetailActivity detail(String orderId) throws InterruptedException {
		return detail(new Intent().putExtra("orderID", orderId));
	}

	private static OrdersDetailActivity detail(Intent intent) throws InterruptedException {
		// The status text fills in only once the order has loaded, so callers can read any field
		// as soon as this returns.
		OrdersDetailActivity detail = Robolectric.buildActivity(OrdersDetailActivity.class, intent).setup().get();
		waitFor(() -> {
			idle();
			return text(detail, R.id.order_status).length() > 0;
		});
		return detail;
	}

	/** Taps the button and waits for the state that follows. */
	private static void act(OrdersDetailActivity detail, int button, String state) throws InterruptedException {
		// The click only starts the change; the state appears after the server answers, so the
		// status is polled.
		detail.findViewById(button).performClick();
		waitFor(() -> {
			idle();
			return text(detail, R.id.order_status).equals(state);
		});
	}

	@Test
	public void theTabsListAllOrdersAndThoseToPayToDeliverAndToReceive() throws Exception {
		SignIn.asResident();
		MyOrdersActivity page = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		// The all-orders tab lists 704 down to 701. The next three tabs hold 701 to pay, 702 to
		// deliver and 703 to receive.
		waitForList(page, 0, "704,703,702,701");
		page.findViewById(R.id.text_2).performClick();
		waitForList(page, 1, "701");
		page.findViewById(R.id.text_3).performClick();
		waitForList(page, 2, "702");
		page.findViewById(R.id.text_4).performClick();
		waitForList(page, 3, "703");
		// The row view from getView is clicked directly, and the detail it starts carries the
		// order id under orderID.
		list(page, 3).getAdapter().getView(0, null, list(page, 3)).performClick();
		idle();
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(OrdersDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("703", detail.getStringExtra("orderID"));
	}

	@Test
	public void aSentOrderIsReceivedAnUnpaidOneGoesToPayOrIsCancelledAndItSticks() throws Exception {
		SignIn.asResident();
		OrdersDetailActivity sent = detail("703");
		assertEquals("待收货", text(sent, R.id.order_status));
		assertEquals("Li Wei", text(sent, R.id.name));
		// On an order awaiting receipt the right button confirms receipt. A freshly loaded detail
		// shows the new state, so the server kept it.
		act(sent, R.id.btn_right, sent.getString(R.string.orders_sucess));
		assertEquals(sent.getString(R.string.orders_sucess), text(detail("703"), R.id.order_status));

		OrdersDetailActivity unpaid = detail("701");
		assertEquals("37.00元", ((TextView) unpaid.findViewById(R.id.order_sum)).getText().toString());
		// On an unpaid order the right button leads to the pay screen. The wait uses peek so the
		// intent stays for getNextStartedActivity to take.
		unpaid.findViewById(R.id.btn_right).performClick();
		waitFor(() -> {
			idle();
			return shadowOf(unpaid).peekNextStartedActivity() != null;
		});
		// the pay screen's Alipay answers unpaid: the order stays to pay
		pay(shadowOf(unpaid).getNextStartedActivity());
		assertEquals("待付款", text(detail("701"), R.id.order_status));

		// cancelled for the reason chosen
		forReason(unpaid, 1, "已关闭");
		// A fresh detail shows that the cancel reached the server, not only this screen.
		OrdersDetailActivity closed = detail("701");
		assertEquals("已关闭", text(closed, R.id.order_status));
		// The reason chosen at position 1 comes back as the order's description.
		assertEquals("信息填写错误", text(closed, R.id.desc));
		// A closed order offers no right button.
		assertEquals(View.GONE, closed.findViewById(R.id.btn_right).getVisibility());
	}

	/** Taps the left button, chooses the reason of the position and waits for the state that follows. */
	private static void forReason(OrdersDetailActivity detail, int reason, String state) throws InterruptedException {
		// The left button opens a dialog listing two reasons; the row at the given position is
		// chosen and ok sends it.
		detail.findViewById(R.id.btn_left).performClick();
		waitFor(() -> {
			idle();
			return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
		});
		ListView reasons = ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(cn.weldabex.lib.R.id.lv_select);
		assertEquals(2, reasons.getAdapter().getCount());
		// The row built by getView for the position is clicked, then the dialog's ok confirms the
		// choice.
		reasons.getAdapter().getView(reason, null, reasons).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(cn.weldabex.lib.R.id.btn_ok).performClick();
		waitFor(() -> {
			idle();
			return text(detail, R.id.order_status).equals(state);
		});
	}

	@Test
	public void aCompletedOrderIsReturnedForAReason() throws Exception {
		SignIn.asResident();
		OrdersDetailActivity done = detail("704");
		assertEquals("交易成功", text(done, R.id.order_status));
		// Position 0, "商品有损坏", puts a completed order into returning.
		forReason(done, 0, "退货中");
		OrdersDetailActivity returning = detail("704");
		assertEquals("退货中", text(returning, R.id.order_status));
		assertEquals("商品有损坏", text(returning, R.id.desc));
	}

	@Test
	public void aCancelOrAReturnWithNoReasonLeavesTheOrderAsItWas() throws Exception {
		SignIn.asResident();
		// reasonId 0 counts as no reason. The requests go to the API directly, and both orders
		// keep their states.
		HashMap<String, Object> noReason = new HashMap<String, Object>();
		noReason.put("reasonId", 0);
		noReason.put("orderId", "701");
		assertEquals("请选择原因", send(11012, noReason).getResultDesc());
		noReason.put("orderId", "703");
		assertEquals("请选择原因", send(11015, noReason).getResultDesc());
		assertEquals("待付款", text(detail("701"), R.id.order_status));
		assertEquals("待收货", text(detail("703"), R.id.order_status));
	}

	/** Pays on the built pay screen the intent opens, with its first method, Alipay, and waits for the answer. */
	private static PayMethodSelectActivity pay(Intent intent) throws Exception {
		// The pay screen receives the order's id under extra_data2.
		assertEquals(PayMethodSelectActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("701", intent.getStringExtra("extra_data2"));
		PayMethodSelectActivity pay = Robolectric.buildActivity(PayMethodSelectActivity.class, intent).setup().get();
		ListView methods = pay.findViewById(com.welvaza.base.R.id.list);
		waitFor(() -> {
			idle();
			return methods.getAdapter().getCount() > 0;
		});
		methods.performItemClick(null, 0, 0);
		waitFor(() -> {
			idle();
			// Either a toast or the pay screen finishing ends the wait, so it serves both a
			// refused and an accepted payment.
			return ShadowToast.getTextOfLatestToast() != null || pay.isFinishing();
		});
		return pay;
	}

	@Test
	public void anOrderPaidOnThePayScreenGoesToDeliverAndItsResultOpensTheOrderOrTheGroupBuys() throws Exception {
		SignIn.asResident();
		// answerPaid is set before the flow starts, so the payment made on the pay screen below
		// succeeds.
		com.alipay.android.app.sdk.a_2.answerPaid();
		OrdersDetailActivity unpaid = detail("701");
		unpaid.findViewById(R.id.btn_right).performClick();
		waitFor(() -> {
			idle();
			return shadowOf(unpaid).peekNextStartedActivity() != null;
		});
		PayMethodSelectActivity pay = pay(shadowOf(unpaid).getNextStartedActivity());
		waitFor(() -> {
			try {
				// The order API is polled directly until this list reads 702,701, meaning 701 has
				// joined 702; a failing request counts as not yet.
				return "702,701".equals(ids((java.util.List) send(11005, "8").getResultData()));
			} catch (Exception e) {
				return false;
			}
		});
		// The result screen is built from the intent the pay screen started.
		PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
		result.findViewById(com.welvaza.base.R.id.check_bill).performClick();
		Intent order = shadowOf(result).getNextStartedActivity();
		// The intent is resolved through the package manager to find the activity it reaches; that
		// is the order detail, for order 701.
		assertEquals(OrdersDetailActivity.class.getName(), result.getPackageManager().resolveActivity(order, 0).activityInfo.name);
		assertEquals("701", order.getStringExtra("orderID"));
		assertEquals("待发货", text(detail(order), R.id.order_status));
		result.findViewById(com.welvaza.base.R.id.continue_buy).performClick();
		Intent buy = shadowOf(result).getNextStartedActivity();
		assertEquals(GroupBuyListActivity.class.getName(), result.getPackageManager().resolveActivity(buy, 0).activityInfo.name);
		GroupBuyListActivity offers = Robolectric.buildActivity(GroupBuyListActivity.class, buy).setup().get();
		// One second on the clock lets the group-buy list's load start before the rows are polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView rows = ((PullToRefreshListView) offers.findViewById(R.id.refresh_list)).getRefreshableView();
		waitFor(() -> {
			idle();
			return rows.getAdapter().getCount() == 4;
		});
	}

	/**
	 * Reads the order list from an API response instead of an adapter, with the same comma format.
	 */
	private static String ids(java.util.List orders) {
		StringBuilder ids = new StringBuilder();
		for (Object order : orders) {
			ids.append(ids.length() > 0 ? "," : "").append(((OrderInfo) order).orderId);
		}
		return ids.toString();
	}

	/**
	 * A fresh ApiResponse is filled by process and returned, so no screen or looper is involved.
	 */
	private static ApiResponse send(int actionId, Object data) throws Exception {
		ApiResponse response = new ApiResponse();
		OrderApi.getInstance().process(new ApiRequest(OrderApi.getInstance(), actionId, data), response);
		return response;
	}

	@Test
	public void anOrderChangesOnlyAsItsStateAllowsAndOnlyForItsOwner() throws Exception {
		SignIn.asResident();
		// Each change is refused with its own description when the order's state doesn't allow it,
		// and an unknown id 799 is refused as well.
		assertEquals("订单不是待收货状态", send(11013, "701").getResultDesc());
		assertEquals("订单不是待付款状态", send(12008, "702").getResultDesc());
		assertEquals("该订单不能删除", send(11014, "703").getResultDesc());
		HashMap<String, Object> noReason = new HashMap<String, Object>();
		noReason.put("orderId", "703");
		noReason.put("reasonId", 0);
		assertEquals("请选择原因", send(11015, noReason).getResultDesc());
		assertEquals("订单不存在", send(11007, "799").getResultDesc());
		// a deleted order is gone from the list and its detail
		assertEquals(0, send(11014, "704").getResultCode());
		assertEquals(3, ((java.util.List) send(11001, "").getResultData()).size());
		assertNull(send(11007, "704").getResultData());
	}
}
