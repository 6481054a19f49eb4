/*
 * Covers the group-buy and convenience product screens against the rule's server: the offer list,
 * adding to the cart, buying now, a product opened through an advert code, and a group still
 * forming. open waits until both the product name and the cart count view have filled, since both
 * come from separate requests. choose then works the spec popup that add_to_cart or buynow opens.
 * Results are read from the next screen: a rebuilt cart or the started order intent.
 */
package cn.raltero.uhome.module.groupbuy;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.module.cart.model.CartItem;
import cn.raltero.uhome.module.cart.ui.ShoppingCartActivity;
import cn.raltero.uhome.module.groupbuy.model.GroupBuyProduct;
import cn.raltero.uhome.module.groupbuy.ui.ConvenienceDetailActivity;
import cn.raltero.uhome.module.groupbuy.ui.GroupBuyDetailActivity;
import cn.raltero.uhome.module.groupbuy.ui.GroupBuyListActivity;

import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.module.owner.ui.StandInServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen once the product and the cart's count have come. */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		waitFor(() -> {
			idle();
			// num stays hidden until the cart's count arrives, so waiting for it keeps later
			// checks from reading a value that has not come yet.
			return text(activity, R.id.product_name).length() > 0 && activity.findViewById(R.id.num).getVisibility() == View.VISIBLE;
		});
		return activity;
	}

	/** Raises the number in the spec popup (one at first, then what was chosen last) by the plus and confirms. */
	private static void choose(Activity activity, int button, int plus) throws Exception {
		activity.findViewById(button).performClick();
		// getDeclaredField looks only at the exact runtime class, so the activity itself must
		// declare specPopup; an inherited field would not be found.
		java.lang.reflect.Field field = activity.getClass().getDeclaredField("specPopup");
		field.setAccessible(true);
		PopupWindow popup = (PopupWindow) field.get(activity);
		for (int i = 0; i < plus; i++) {
			// Each plus adds one to the popup's number. It starts at one or at the last chosen
			// value, so with plus 1 the cart call sends two and the buy-now call after it sends
			// three.
			popup.getContentView().findViewById(R.id.spec_plus).performClick();
		}
		popup.getContentView().findViewById(R.id.spec_confirm).performClick();
	}

	@Test
	public void theOffersAreListedAndAGroupBuyGoesIntoTheCart() throws Exception {
		SignIn.asResident();
		GroupBuyListActivity list = Robolectric.buildActivity(GroupBuyListActivity.class).setup().get();
		// The list refreshes itself after it shows, so a second of main-looper time passes before
		// polling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.refresh_list)).getRefreshableView();
		waitFor(() -> {
			idle();
			return rows.getAdapter().getCount() == 4;
		});
		assertEquals("Eggs, 30", ((GroupBuyProduct) rows.getAdapter().getItem(0)).name);
		// Row 3 is the offer whose id 801 the detail intent carries.
		rows.performItemClick(null, 3, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals("cn.raltero.uhome.action.GROUPBUY_DETAIL", detail.getAction());
		assertEquals(801, detail.getIntExtra("extra_data1", 0));

		GroupBuyDetailActivity product = open(GroupBuyDetailActivity.class, detail);
		assertEquals("29.9元", text(product, R.id.now_price));
		// num is the number of items in the cart: two, and still two after this add, because the
		// spec is already there.
		assertEquals("2", text(product, R.id.num));
		choose(product, R.id.add_to_cart, 1);
		waitFor(() -> {
			idle();
			return "成功".equals(ShadowToast.getTextOfLatestToast());
		});
		// the spec was in the cart already: its number grows
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		ListView items = cart.findViewById(R.id.normal_list);
		waitFor(() -> {
			idle();
			return items.getAdapter().getCount() == 2;
		});
		// The existing item's number grows from two by the two chosen, to four.
		assertEquals(4, ((CartItem) items.getAdapter().getItem(0)).count);

		choose(product, R.id.buynow, 1);
		Intent buy = shadowOf(product).getNextStartedActivity();
		assertEquals("cn.raltero.uhome.module.orders.ui.FirmOrderActivity", buy.getComponent().getClassName());
		// nums is three: the popup started from the two chosen for the cart and the plus added
		// one.
		assertEquals(3, ((java.util.Map) buy.getSerializableExtra("requestData")).get("nums"));
	}

	@Test
	public void aConvenienceProductShowsItsPicturesAndANewSpecAddsAnItem() throws Exception {
		SignIn.asResident();
		// an advert of code 10005 opens the product by its action
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		IntentRouter.openByCode(home, 0, "10005", "805", "", null);
		Intent sent = shadowOf(home).getNextStartedActivity();
		// The sent intent is resolved through the package manager to confirm which screen handles
		// it.
		assertEquals(ConvenienceDetailActivity.class.getName(), home.getPackageManager().resolveActivity(sent, 0).activityInfo.name);
		ConvenienceDetailActivity product = open(ConvenienceDetailActivity.class, sent);
		assertEquals("已售9", text(product, R.id.saled));
		assertEquals(2, ((ListView) product.findViewById(R.id.pic_list)).getAdapter().getCount());
		assertEquals("2", text(product, R.id.num));
		// A spec with no plus adds a new item, so the cart's item count goes from two to three.
		choose(product, R.id.add_to_cart, 0);
		waitFor(() -> {
			idle();
			return "3".equals(text(product, R.id.num));
		});
	}

	@Test
	public void aGroupToFormCountsWhatItStillNeeds() throws Exception {
		SignIn.asResident();
		GroupBuyDetailActivity product = open(GroupBuyDetailActivity.class, new Intent().putExtra("extra_data1", 803));
		// The group needs at least ten pieces, and three are still missing.
		assertEquals("距离成团还差:3件", text(product, R.id.lastdays));
		assertEquals("至少10件成团", text(product, R.id.total_need_count));
		assertEquals("8.333折", text(product, R.id.discount));
	}
}
