/*
 * Drives the shopping cart screen against the rule's server to check three things: checked items
 * are summed, an edit-mode number change and a delete are saved, and ordering needs a checked
 * item. Every action clicks and then drains the main looper, because the screen's answers arrive
 * as main-thread work. waitFor repeats its check, idling each time, until the list reaches the
 * expected count.
 */
package cn.raltero.uhome.module.cart;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.module.cart.model.CartItem;
import cn.raltero.uhome.module.cart.ui.ShoppingCartActivity;

import com.welvaza.base.module.owner.ui.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/**
	 * Runs every task already queued on the main looper, where the screen's responses land;
	 * without it the adapter, totals and toasts never update.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView items(ShoppingCartActivity cart) {
		return cart.findViewById(R.id.normal_list);
	}

	/** The cart screen once it holds the number of items. */
	private static ShoppingCartActivity open(int count) throws InterruptedException {
		// Built with the cart action so the activity gets the intent it is normally opened with;
		// setup runs create, start and resume.
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class, new Intent("cn.raltero.uhome.action.CART"))
				.setup().get();
		waitFor(() -> {
			idle();
			return items(cart).getAdapter().getCount() == count;
		});
		return cart;
	}

	/** A view of the item's row, laid out as the list shows it. */
	private static View row(ShoppingCartActivity cart, int position, int id) {
		ListView list = items(cart);
		// A ListView creates its row views only during layout, so getChildAt returns null until
		// the list has been measured and laid out at 480 by 800.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position).findViewById(id);
	}

	private static void click(View view) {
		view.performClick();
		idle();
	}

	private static String text(ShoppingCartActivity cart, int id) {
		return ((TextView) cart.findViewById(id)).getText().toString();
	}

	@Test
	public void checkedItemsAreSummedTheirNumbersChangedOneRemovedAndTheRestOrdered() throws Exception {
		SignIn.asResident();
		ShoppingCartActivity cart = open(2);
		click(row(cart, 0, R.id.item_check));
		// Only the first item is checked: 59.80 for its two pieces, that is 29.90 each, which is
		// why three pieces later sum to 89.70.
		assertEquals("59.80元", text(cart, R.id.total));
		assertEquals("结算(1)", text(cart, R.id.pay_accounts));
		click(cart.findViewById(R.id.choose_all));
		// Choosing all adds the second item, 24.00 more.
		assertEquals("83.80元", text(cart, R.id.total));

		// edit mode: one more of the first, the second removed
		click(cart.findViewById(R.id.RButton));
		// In edit mode the plus raises the first item's number from two to three, the value read
		// back after reopening.
		click(row(cart, 0, R.id.item_plus));
		click(cart.findViewById(R.id.choose_all));
		click(row(cart, 1, R.id.item_check));
		click(cart.findViewById(R.id.delete_btn));
		// The delete asks for confirmation; its OK button lives in the library's layout, so its id
		// comes from that library's R class.
		ShadowDialog.getLatestDialog().findViewById(cn.weldabex.lib.R.id.btn_ok).performClick();
		waitFor(() -> {
			idle();
			return items(cart).getAdapter().getCount() == 1;
		});

		// both stick on the server
		ShoppingCartActivity again = open(1);
		assertEquals(3, ((CartItem) items(again).getAdapter().getItem(0)).count);
		// On the new screen nothing is checked, so paying only shows a toast and starts no screen.
		click(again.findViewById(R.id.pay_accounts));
		assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(again).getNextStartedActivity());
		click(again.findViewById(R.id.choose_all));
		assertEquals("89.70元", text(again, R.id.total));
		click(again.findViewById(R.id.pay_accounts));
		Intent order = shadowOf(again).getNextStartedActivity();
		assertEquals("cn.raltero.uhome.module.orders.ui.FirmOrderActivity", order.getComponent().getClassName());
		// ids carries the checked items' ids; only 901 is left.
		assertEquals("901", order.getStringExtra("ids"));
		assertEquals(true, order.getBooleanExtra("isFromCart", false));
	}
}
