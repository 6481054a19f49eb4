/*
 * Drives the idle goods screens under Robolectric against the server held by the backend rule: the
 * list's kind tabs, a goods detail and its status change, publishing three kinds of offer, the
 * forms' refusals and the category picker's round trip. The listed helper opens the list, selects
 * a tab by its tag and gathers the titles the adapter holds. The offer helper fills a form and
 * taps submit without waiting. Tests sign in first and check both the screens and, where it
 * matters, the row stored on the server.
 */
package com.welvaza.communitysocial.module.idle.activity;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.SignIn;
import com.welvaza.communitysocial.module.idle.model.IdleGoods;
import com.welvaza.communitysocial.module.idle.model.IdleGoodsType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IdleGoodsTest {
	/**
	 * JUnit makes a new test instance for every test method, so each test gets its own rule object
	 * and the server it holds.
	 */
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** The goods the list screen shows on the tab of this kind ("" is all kinds), once it has them. */
	static List<String> listed(String typeId) throws Exception {
		IdleListActivity screen = Robolectric.buildActivity(IdleListActivity.class).setup().get();
		RadioGroup tabs = (RadioGroup) screen.findViewById(CommunitySocialR.IdRes.idle_type_lay);
		// The tabs are added after setup returns, so if the scan below ran before this wait it
		// would find no children and select nothing.
		waitFor(() -> tabs.getChildCount() > 0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (typeId.equals(tabs.getChildAt(i).getTag())) {
				// The loop does not stop at a match, so if two tabs carried the same tag the later
				// one is left selected.
				screen.selectType(i);
			}
		}
		ListView rows = ((PullToRefreshListView) screen.findViewById(CommunitySocialR.IdRes.idle_list)).getRefreshableView();
		List<String> titles = new ArrayList<>();
		waitFor(() -> {
			// The condition may be evaluated more than once, so the titles are rebuilt from empty
			// each time instead of piling up repeats.
			titles.clear();
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				IdleGoods goods = (IdleGoods) rows.getAdapter().getItem(i);
				// An empty typeId keeps every row; otherwise only goods whose type equals it are
				// kept.
				if (typeId.isEmpty() || typeId.equals(goods.type)) {
					titles.add(goods.title);
				}
			}
			// Done only when at least one title was found and every adapter row matched, so rows
			// left from the previous tab keep it waiting. For example, after choosing "4", four
			// rows with one gift among them give size 1 against count 4. A kind with no goods
			// never satisfies this.
			return !titles.isEmpty() && titles.size() == rows.getAdapter().getCount();
		});
		return titles;
	}

	/** A screen that sends the goods' new status, as the detail's and the list's sold-out choices do. */
	public static class StatusScreen extends cn.weldabex.lib.ui.BaseActivity {
		/**
		 * Null until the first request finishes; tests wait for it to become non-null, and a later
		 * response would overwrite it.
		 */
		cn.raltero.framework.net.Response answer;

		@Override
		protected void onRequestFinished(cn.raltero.framework.net.Request request, cn.raltero.framework.net.Response response) {
			answer = response;
		}
	}

	@Test
	public void anItemOpensItsDetailAndItsOwnerMarksItSoldOut() throws Exception {
		SignIn.asLiWei();
		com.welvaza.communitysocial.module.ugc.ui.UGCDetailActivity detail = Robolectric.buildActivity(
				com.welvaza.communitysocial.module.ugc.ui.UGCDetailActivity.class, new Intent("cn.raltero.uhome.action.UGC_DETAIL")
				.putExtra("ugc_type", "3").putExtra("obj_id", "7001").putExtra("obj_type", "9")).setup().get();
		SignIn.waitShown(detail, "九成新");
		assertTrue(SignIn.shown(detail).contains("Wang Fang"));

		StatusScreen notMine = Robolectric.buildActivity(StatusScreen.class).setup().get();
		// Sends the same request code and parameters as the owner's request below; only the
		// signed-in account differs, and the refusal comes back as the result description.
		notMine.requestData(com.welvaza.communitysocial.module.idle.api.IdleApi.getApi(notMine), 37005, java.util.Map.of("goodsId", "7001", "status", "2"));
		waitFor(() -> notMine.answer != null);
		assertEquals("只能修改自己发布的物品", notMine.answer.getResultDesc());
		com.welvaza.base.module.owner.ui.GoinActivity goin = com.welvaza.base.module.owner.ui.LoginFragmentTest.open();
		com.welvaza.base.module.owner.ui.LoginFragmentTest.logIn(goin, "13800000002", "secret2");
		// A started activity after the login tap is taken as the login having finished, so the
		// next request goes out under the new account.
		waitFor(() -> shadowOf(goin).peekNextStartedActivity() != null);
		StatusScreen mine = Robolectric.buildActivity(StatusScreen.class).setup().get();
		mine.requestData(com.welvaza.communitysocial.module.idle.api.IdleApi.getApi(mine), 37005, java.util.Map.of("goodsId", "7001", "status", "2"));
		waitFor(() -> mine.answer != null);
		assertEquals(0, mine.answer.getResultCode());
		// Checks the stored row as well as the result code, so a success reply that changed
		// nothing would fail here.
		assertEquals(2, backend.server.find("goods", "goodsId", "7001").optInt("status"));
	}

	@Test
	public void theListOffersTheKindsToPublishAndOpensTheChosenOnesForm() throws Exception {
		SignIn.asLiWei();
		IdleListActivity list = Robolectric.buildActivity(IdleListActivity.class).setup().get();
		SignIn.waitShown(list, "旧书桌");
		list.findViewById(CommunitySocialR.IdRes.send_idle).performClick();
		waitFor(() -> shadowOf(list.getApplication()).getLatestPopupWindow() != null);
		GridView kinds = shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(CommunitySocialR.IdRes.type_list);
		kinds.performItemClick(null, 3, 3);
		assertEquals(AddGiftActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A priceField of 0 skips the price, as the gift form and the no-price case need. It returns
	 * at once, so callers either wait for isFinishing on success or read the toast on refusal.
	 */
	static <T extends AddIdleActivity> T offer(Class<T> kind, String title, int priceField, String price) throws Exception {
		T screen = Robolectric.buildActivity(kind).setup().get();
		((TextView) screen.findViewById(CommunitySocialR.IdRes.idle_title)).setText(title);
		if (priceField != 0) {
			((TextView) screen.findViewById(priceField)).setText(price);
		}
		screen.findViewById(CommunitySocialR.IdRes.RButton).performClick();
		return screen;
	}

	@Test
	public void aGiftASecondHandItemAndASmallBusinessAreListedAfterTheyArePublished() throws Exception {
		SignIn.asLiWei();
		AddGiftActivity gift = offer(AddGiftActivity.class, "婴儿车", 0, null);
		// Each publish is awaited before the next starts, which fixes their creation order; the
		// list below shows them newest first, with the already stored desk last.
		waitFor(gift::isFinishing);
		AddSecondHandActivity secondHand = offer(AddSecondHandActivity.class, "自行车", CommunitySocialR.IdRes.idle_now_price, "150");
		waitFor(secondHand::isFinishing);
		AddSmallBusActivity business = offer(AddSmallBusActivity.class, "手工蛋糕", CommunitySocialR.IdRes.idle_price, "38");
		waitFor(business::isFinishing);

		assertEquals("[手工蛋糕, 自行车, 婴儿车, 旧书桌]", listed("").toString());
		assertEquals("[婴儿车]", listed("4").toString());
		assertEquals("150", backend.server.find("goods", "title", "自行车").optString("price"));
	}

	@Test
	public void goodsWithNoTitleOrNoPriceAreRefusedByTheScreen() throws Exception {
		SignIn.asLiWei();
		AddSecondHandActivity noPrice = offer(AddSecondHandActivity.class, "自行车", 0, null);
		// The toast is read straight after the tap with no wait, so the refusal is expected on the
		// tap itself.
		assertEquals(noPrice.getString(CommunitySocialR.StringRes.add_idle_price_tip), ShadowToast.getTextOfLatestToast());
		AddGiftActivity noTitle = offer(AddGiftActivity.class, " ", 0, null);
		assertEquals(noTitle.getString(CommunitySocialR.StringRes.add_idle_title_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(noPrice.isFinishing() || noTitle.isFinishing());
		assertEquals("[旧书桌]", listed("").toString());
	}

	@Test
	public void theChosenCategoryGoesBackAndIsMarkedWhenTheScreenOpensAgain() throws Exception {
		SignIn.asLiWei();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdleGoodsTypeActitvity.class).putExtra("classifyId", "1");
		IdleGoodsTypeActitvity screen = Robolectric.buildActivity(IdleGoodsTypeActitvity.class, intent).setup().get();
		SignIn.waitShown(screen, "家具");
		ListView list = screen.findViewById(CommunitySocialR.IdRes.idle_goods_type_list);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

		// Picking a row ends the screen with this result code and the chosen IdleGoodsType in the
		// goods_type extra.
		assertEquals(4728, shadowOf(screen).getResultCode());
		IdleGoodsType chosen = (IdleGoodsType) shadowOf(screen).getResultIntent().getSerializableExtra("goods_type");
		assertEquals("家具", chosen.name);

		IdleGoodsTypeActitvity again = Robolectric.buildActivity(IdleGoodsTypeActitvity.class,
				new Intent(intent).putExtra("goods_type", chosen)).setup().get();
		SignIn.waitShown(again, "家具");
		ListView rows = again.findViewById(CommunitySocialR.IdRes.idle_goods_type_list);
		// Rows inflated with a null convertView show the adapter's state rather than a recycled
		// view's, so only the previously chosen row 1 has its mark visible.
		assertEquals(View.VISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(CommunitySocialR.IdRes.select_iv).getVisibility());
		assertTrue(rows.getAdapter().getView(0, null, rows).findViewById(CommunitySocialR.IdRes.select_iv).getVisibility() != View.VISIBLE);
	}
}
