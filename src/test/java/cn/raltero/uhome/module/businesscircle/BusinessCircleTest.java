/*
 * Tests of the business circle, whose two fragments list the community's sellers (index 0) and
 * discounts (index 1) from the StandInServerRule backend. They also cover the seller, food and
 * discount detail screens, each of which loads the record named by its "id" extra.
 * openTheBusinessCircle() and open() idle the main looper inside their waits, because a detail's
 * reply is only applied once the main thread idles. A detail counts as loaded once its name text
 * view is not empty.
 */
package cn.raltero.uhome.module.businesscircle;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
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
import cn.raltero.uhome.module.businesscircle.model.BusinessItem;
import cn.raltero.uhome.module.businesscircle.model.SellerInfo;
import cn.raltero.uhome.module.businesscircle.ui.DiscountDetailActivity;
import cn.raltero.uhome.module.businesscircle.ui.FoodsDetailActivity;
import cn.raltero.uhome.module.businesscircle.ui.PreferredBusinessActivity;
import cn.raltero.uhome.module.businesscircle.ui.SellerDetailActivity;

import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.module.owner.ui.StandInServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BusinessCircleTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	private static ListView list(PreferredBusinessActivity page, int position) {
		Fragment fragment = page.getSupportFragmentManager().getFragments().get(position);
		// Each fragment wraps its ListView in a PullToRefreshListView with the id
		// R.id.refresh_list.
		return ((PullToRefreshListView) fragment.getView().findViewById(R.id.refresh_list)).getRefreshableView();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T open(Class<T> screen, int id) throws InterruptedException {
		T activity = Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup().get();
		waitFor(() -> {
			// Idling on each poll lets the reply posted to the main thread update the views.
			shadowOf(Looper.getMainLooper()).idle();
			// The seller screen is judged by seller_name, the food screen by foods_name, and any
			// other screen by discount_name.
			return text(activity, screen == SellerDetailActivity.class ? R.id.seller_name
					: screen == FoodsDetailActivity.class ? R.id.foods_name : R.id.discount_name).length() > 0;
		});
		return activity;
	}

	/** Signs in and opens the business circle once both its lists hold the community's two rows. */
	private static PreferredBusinessActivity openTheBusinessCircle() throws Exception {
		SignIn.asResident();
		PreferredBusinessActivity page = Robolectric.buildActivity(PreferredBusinessActivity.class,
				new Intent("cn.raltero.uhome.action.BUSINESS_CIRCLE")).setup().get();
		// Advancing the clock one second runs the delayed first loads of both lists before polling
		// starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> page.getSupportFragmentManager().getFragments().size() == 2
				&& list(page, 0).getAdapter().getCount() == 2 && list(page, 1).getAdapter().getCount() == 2);
		return page;
	}

	@Test
	public void theCommunitysSellersAndDiscountsAreListedAndEachOpens() throws Exception {
		PreferredBusinessActivity page = openTheBusinessCircle();
		// another community's seller and discount are not listed
		assertEquals("Green Leaf Kitchen", ((SellerInfo) list(page, 0).getAdapter().getItem(0)).name);
		// Another community's rows stay out, so each list holds just these two.
		assertEquals("Bread at half price", ((BusinessItem) list(page, 1).getAdapter().getItem(1)).name);
		// Clicking position 1 of the sellers opens the seller detail with id 602 in the "id"
		// extra.
		list(page, 0).performItemClick(null, 1, 0);
		Intent seller = shadowOf(page).getNextStartedActivity();
		assertEquals(SellerDetailActivity.class.getName(), seller.getComponent().getClassName());
		assertEquals(602, seller.getIntExtra("id", 0));
	}

	@Test
	public void aPullDownListsEachSellerAndDiscountOnce() throws Exception {
		PreferredBusinessActivity page = openTheBusinessCircle();
		for (int position = 0; position < 2; position++) {
			PullToRefreshListView refresh = (PullToRefreshListView) page.getSupportFragmentManager().getFragments()
					.get(position).getView().findViewById(R.id.refresh_list);
			// A refresh is run on each fragment in turn; the wait ends when the list reports it is
			// no longer refreshing.
			refresh.doPullRefreshing(true, 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			waitFor(() -> {
				shadowOf(Looper.getMainLooper()).idle();
				return !refresh.isPullRefreshing();
			});
		}
		// Each list still holds two rows after the refresh, so refreshing replaces the rows rather
		// than adding to them.
		assertEquals(2, list(page, 0).getAdapter().getCount());
		assertEquals(2, list(page, 1).getAdapter().getCount());
	}

	@Test
	public void theSellersPhoneAsksToCallOnlyOnceTheFoodHasLoaded() throws Exception {
		SignIn.asResident();
		// the reply waits on the main thread until it idles
		FoodsDetailActivity food = Robolectric.buildActivity(FoodsDetailActivity.class, new Intent().putExtra("id", 611)).create().get();
		android.app.AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		food.findViewById(R.id.seller_phoneNumber).performClick();
		// Before the food loads, a tap on the phone opens no new dialog: the latest dialog, which
		// may be null, stays the same.
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return text(food, R.id.foods_name).length() > 0;
		});
		food.findViewById(R.id.seller_phoneNumber).performClick();
		// Once the food is shown, the same tap opens a new dialog.
		assertNotSame(shown, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aSellerShowsItsFoodsAndDiscountsWhichOpenTheirOwnScreens() throws Exception {
		SignIn.asResident();
		SellerDetailActivity seller = open(SellerDetailActivity.class, 601);
		assertEquals("No. 3 Garden Road", text(seller, R.id.seller_address));
		assertEquals(View.VISIBLE, seller.findViewById(R.id.local_food_layout).getVisibility());
		ListView foods = seller.findViewById(R.id.foods_list);
		// The seller's list mixes kinds: position 0 opens a food screen and position 1 a discount
		// screen.
		assertEquals(2, foods.getAdapter().getCount());
		foods.performItemClick(null, 0, 0);
		assertEquals(FoodsDetailActivity.class.getName(), shadowOf(seller).getNextStartedActivity().getComponent().getClassName());
		foods.performItemClick(null, 1, 0);
		assertEquals(DiscountDetailActivity.class.getName(), shadowOf(seller).getNextStartedActivity().getComponent().getClassName());

		FoodsDetailActivity food = open(FoodsDetailActivity.class, 611);
		// The price is shown as the number with a fixed suffix.
		assertEquals("18.5元", text(food, R.id.foods_price));
		assertEquals("02155550601", text(food, R.id.seller_phoneNumber));
		DiscountDetailActivity discount = open(DiscountDetailActivity.class, 612);
		assertEquals("Green Leaf Kitchen", text(discount, R.id.seller_name));
		// The validity text contains the discount's end date.
		assertTrue(text(discount, R.id.discount_yxq).contains("2026-12-31"));
	}
}
