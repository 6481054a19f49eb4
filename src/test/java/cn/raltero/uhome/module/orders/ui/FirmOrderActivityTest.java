/*
 * Runs FirmOrderActivity under Robolectric against the StandInServerRule backend, covering a cart
 * order spread over two shops with a coupon card, and a purchase at once that cannot go through
 * until an address is chosen. The open helper waits until R.id.layout holds one child per shop.
 * The pickAddress helper feeds an AddressInfo back through the activity-result path. The send and
 * orders helpers call OrderApi directly, so after the screen submits, each test can check what the
 * server stored rather than what the screen shows. Each test signs in as a resident first.
 */
package cn.raltero.uhome.module.orders.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.module.orders.api.OrderApi;
import cn.raltero.uhome.module.orders.model.OrderInfo;
import cn.raltero.uhome.module.owner.ui.CardPackActivity;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;

import com.welvaza.base.module.owner.model.AddressInfo;
import com.welvaza.base.module.owner.ui.StandInServerRule;

import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirmOrderActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	private static void idle() {
		// Robolectric's main looper holds posted work until it is idled. Without this call,
		// callbacks posted to the UI thread would never run and the polled conditions would never
		// change.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The confirm page once the goods of the shops have come. */
	private static FirmOrderActivity open(Intent intent, int shops) throws Exception {
		FirmOrderActivity order = Robolectric.buildActivity(FirmOrderActivity.class, intent).setup().get();
		// The condition idles the looper before each check, so rows added by posted work can
		// appear. For example, ids "901,902" are expected to yield 2 shop rows.
		waitFor(() -> {
			idle();
			return ((LinearLayout) order.findViewById(R.id.layout)).getChildCount() == shops;
		});
		return order;
	}

	private static void pickAddress(FirmOrderActivity order) {
		AddressInfo address = new AddressInfo();
		address.address = "Maple Court, Building 3, Unit 2, Room 1201";
		// The click on deliver_info must start a picker whose extra_data1 is 12820; the value is
		// checked as it stands.
		order.findViewById(R.id.deliver_info).performClick();
		Intent asked = shadowOf(order).getNextStartedActivity();
		assertEquals(12820, asked.getIntExtra("extra_data1", 0));
		// The address goes back under the same extra_data1 key with RESULT_OK, just as a real
		// picker's answer would arrive through onActivityResult.
		shadowOf(order).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("extra_data1", address));
	}

	private static ApiResponse send(int actionId, Object data) throws Exception {
		ApiResponse response = new ApiResponse();
		// process fills the response synchronously and bypasses the UI, which lets a test read
		// server state between screen actions.
		OrderApi.getInstance().process(new ApiRequest(OrderApi.getInstance(), actionId, data), response);
		return response;
	}

	private static List orders(String state) throws Exception {
		// The result data is a raw List; the tests cast its elements to OrderInfo. An empty state
		// string lists every order.
		return (List) send(11001, state).getResultData();
	}

	@Test
	public void theCartsGoodsAreOrderedShopByShopLessTheCardChosenForItsShopAndLeaveTheCart() throws Exception {
		SignIn.asResident();
		FirmOrderActivity order = open(new Intent().putExtra("ids", "901,902").putExtra("isFromCart", true), 2);
		assertEquals("83.80元", text(order, R.id.sum));

		// the second shop's card, chosen on the card pack: a card of any shop, 30.00 off
		((LinearLayout) order.findViewById(R.id.layout)).getChildAt(1).findViewById(R.id.order_state).performClick();
		// The pack is built from the very intent the order screen started, so it sees the same
		// extras the order screen set for that shop.
		Intent asked = shadowOf(order).getNextStartedActivity();
		CardPackActivity pack = Robolectric.buildActivity(CardPackActivity.class, asked).setup().get();
		ListView cards = (ListView) pack.findViewById(R.id.list);
		waitFor(() -> cards.getAdapter() != null);
		// The click passes a real row view built by the adapter. The pack's result intent is then
		// handed back to the order screen, and the sum updates from it.
		cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
		shadowOf(order).receiveResult(asked, Activity.RESULT_OK, shadowOf(pack).getResultIntent());
		assertEquals("59.80元", text(order, R.id.sum));

		pickAddress(order);
		order.findViewById(R.id.firm_order_btn).performClick();
		waitFor(() -> {
			idle();
			return shadowOf(order).peekNextStartedActivity() != null;
		});
		// After a cart order is submitted, the screen moves on to MyOrdersActivity.
		assertEquals(MyOrdersActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
		// only the second shop's order is reduced
		List all = orders("");
		assertEquals(0.0, ((OrderInfo) all.get(0)).sum, 0.001);
		assertEquals(59.8, ((OrderInfo) all.get(1)).sum, 0.001);
		assertEquals("Maple Court, Building 3, Unit 2, Room 1201", ((OrderInfo) all.get(1)).address);
		// Asking action 11008 about goods 901 now yields this description, which shows the ordered
		// goods have left the cart.
		assertEquals("购物车中没有该商品", send(11008, "901").getResultDesc());
	}

	@Test
	public void aPurchaseAtOnceNeedsAnAddress() throws Exception {
		SignIn.asResident();
		// The bought map is the requestData extra for a purchase at once: goods 802, spec 8021,
		// two units, totalling 48.00.
		HashMap<String, Object> bought = new HashMap<String, Object>();
		bought.put("gbId", 802);
		bought.put("specId", 8021);
		bought.put("nums", 2);
		FirmOrderActivity order = open(new Intent().putExtra("requestData", bought), 1);
		assertEquals("48.00元", text(order, R.id.sum));
		int before = orders("").size();

		// the resident has given no address yet
		order.findViewById(R.id.firm_order_btn).performClick();
		// With no address chosen, the click only raises a toast, and the assertNull shows that
		// nothing was started.
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(order).getNextStartedActivity());
		pickAddress(order);
		order.findViewById(R.id.firm_order_btn).performClick();
		waitFor(() -> {
			idle();
			return shadowOf(order).peekNextStartedActivity() != null;
		});
		// Once an address is picked, the same click creates exactly one more order on the server.
		assertEquals(before + 1, orders("").size());
	}
}
