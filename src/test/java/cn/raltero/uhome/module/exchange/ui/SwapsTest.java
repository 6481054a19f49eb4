package cn.raltero.uhome.module.exchange.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.module.exchange.model.ExchangeDetail;
import cn.raltero.uhome.module.im.model.ContactInfo;

import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.module.owner.ui.StandInServerRule;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SwapsTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/**
	 * Each pass sleeps 10 ms of real time so background loading can finish, then idles the main
	 * looper for 50 ms of virtual time so its callbacks run. It stops once the adapter has an
	 * item, or after 100 passes with an empty list, which the caller's count assertion then
	 * catches. The adapter must already be set when this is called.
	 */
	private static ListView swaps(ExchangeHomePage home) throws Exception {
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.refresh_list)).getRefreshableView();
		for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return list;
	}

	/** The form's answer shows: a message with its OK button only. */
	private static boolean answered() {
		// The prompt dialog shows both buttons and the answer dialog hides cancel, so a present
		// but hidden cancel button marks the answer. A dialog with no cancel view counts as no
		// answer yet.
		android.view.View cancel = ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel);
		return cancel != null && cancel.getVisibility() != android.view.View.VISIBLE;
	}

	private static void confirm() {
		// Always acts on the last dialog shown; if no dialog was ever shown, getLatestDialog
		// returns null and this throws.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
	}

	private static void fill(CreateExchangeActivity form, String name, String price, String detail) {
		((EditText) form.findViewById(R.id.neigh_exchange_create_name)).setText(name);
		((EditText) form.findViewById(R.id.neigh_exchange_create_price)).setText(price);
		((EditText) form.findViewById(R.id.neigh_exchange_create_detail)).setText(detail);
	}

	@Test
	public void theSwapsAreListedAndANewOneIsPublished() throws Exception {
		SignIn.asResident();
		ExchangeHomePage home = Robolectric.buildActivity(ExchangeHomePage.class).setup().get();
		ListView list = swaps(home);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Bookshelf", ((ExchangeDetail) list.getAdapter().getItem(0)).getName());
		// Position 1 is Child's bicycle, a swap of another user, so the started intent uses the
		// OTHER_EXCHANGE action and carries its id 1.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals("cn.raltero.uhome.action.OTHER_EXCHANGE", open.getAction());
		assertEquals(1, open.getIntExtra("extra_data1", 0));

		home.findViewById(R.id.RButton).performClick();
		CreateExchangeActivity form = Robolectric.buildActivity(CreateExchangeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		fill(form, "Desk lamp", "15.509", "Warm light");
		// The price field keeps at most two decimals, so typing "15.509" leaves "15.50".
		assertEquals("15.50", ((EditText) form.findViewById(R.id.neigh_exchange_create_price)).getText().toString());
		((EditText) form.findViewById(R.id.neigh_exchange_create_oldprice)).setText("40");
		form.findViewById(R.id.RButton).performClick();
		confirm();
		waitFor(SwapsTest::answered);
		confirm();
		assertTrue(form.isFinishing());

		ListView again = swaps(Robolectric.buildActivity(ExchangeHomePage.class).setup().get());
		assertEquals(3, again.getAdapter().getCount());
		ExchangeDetail lamp = (ExchangeDetail) again.getAdapter().getItem(0);
		assertEquals("Desk lamp", lamp.getName());
		// The original price entered separately is put before the description as a sentence and a
		// newline, and the two together become the swap's info.
		assertEquals("该物品原价为40元。\nWarm light", lamp.getInfo());
	}

	@Test
	public void swapsNewSinceTheListLoadedComeOnTopInTheServersOrder() throws Exception {
		SignIn.asResident();
		ExchangeHomePage home = Robolectric.buildActivity(ExchangeHomePage.class).setup().get();
		ListView list = swaps(home);
		for (String name : new String[] {"Desk lamp", "Armchair"}) {
			// Rows go straight into the server's "swaps" table with id equal to the table's length
			// plus one, so the lamp gets id 3 and the armchair id 4.
			backend.server.table("swaps").put(new JSONObject().put("id", backend.server.table("swaps").length() + 1)
					.put("communityId", "101").put("name", name).put("price", "10").put("userId", "2").put("wanters", new org.json.JSONArray()));
		}
		((PullToRefreshListView) home.findViewById(R.id.refresh_list)).doPullRefreshing(true, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> list.getAdapter().getCount() == 4);
		String[] shown = new String[4];
		for (int i = 0; i < 4; i++) {
			shown[i] = ((ExchangeDetail) list.getAdapter().getItem(i)).getName();
		}
		assertEquals("Armchair|Desk lamp|Bookshelf|Child's bicycle", String.join("|", shown));
	}

	@Test
	public void anIncompleteSwapIsRefused() throws Exception {
		SignIn.asResident();
		// Built with no intent, the form is in create mode; an empty price stops publishing with a
		// toast, and the server still lists two swaps.
		CreateExchangeActivity form = Robolectric.buildActivity(CreateExchangeActivity.class).setup().get();
		fill(form, "Desk lamp", "", "Warm light");
		form.findViewById(R.id.RButton).performClick();
		confirm();
		assertEquals(form.getString(R.string.exchange_create_incomplete), ShadowToast.getTextOfLatestToast());
		assertEquals(2, swaps(Robolectric.buildActivity(ExchangeHomePage.class).setup().get()).getAdapter().getCount());
	}

	@Test
	public void theOwnerSeesWhoWantsHisSwapChangesItAndTakesItDown() throws Exception {
		SignIn.asResident();
		// Swap 2 belongs to the resident, so the owner's screen lists the users who want it; the
		// RButton starts an edit intent whose "type" extra is 1, and the form opens filled with
		// the swap's values.
		MyExchangeDetailActivity mine = Robolectric.buildActivity(MyExchangeDetailActivity.class,
				new Intent("cn.raltero.uhome.action.MY_EXCHANGE").putExtra("extra_data1", 2)).setup().get();
		GridView wanters = (GridView) mine.findViewById(R.id.exchange_detail_userlist);
		waitFor(() -> wanters.getAdapter().getCount() == 1);
		assertEquals("Zhang Min", ((ContactInfo) wanters.getAdapter().getItem(0)).getName());
		mine.findViewById(R.id.RButton).performClick();
		Intent edit = shadowOf(mine).getNextStartedActivity();
		assertEquals(1, edit.getIntExtra("type", 0));

		CreateExchangeActivity form = Robolectric.buildActivity(CreateExchangeActivity.class, edit).setup().get();
		assertEquals("Bookshelf", ((EditText) form.findViewById(R.id.neigh_exchange_create_name)).getText().toString());
		((EditText) form.findViewById(R.id.neigh_exchange_create_price)).setText("45");
		form.findViewById(R.id.RButton).performClick();
		confirm();
		waitFor(SwapsTest::answered);
		MyExchangeDetailActivity changed = Robolectric.buildActivity(MyExchangeDetailActivity.class,
				new Intent().putExtra("extra_data1", 2)).setup().get();
		// A new owner screen is opened to read the price back from the server after the edit.
		waitFor(() -> "45".equals(((TextView) changed.findViewById(R.id.exchange_detail_price)).getText().toString()));

		// Delete is pressed on the same edit form; after the prompt and answer, one swap remains.
		form.findViewById(R.id.delete).performClick();
		confirm();
		waitFor(SwapsTest::answered);
		assertEquals(1, swaps(Robolectric.buildActivity(ExchangeHomePage.class).setup().get()).getAdapter().getCount());
	}

	@Test
	public void aConversationStartsWithTheOwnerAndEachUserListed() throws Exception {
		SignIn.asResident();
		ExchangeDetailActivity bicycle = Robolectric.buildActivity(ExchangeDetailActivity.class,
				new Intent().putExtra("extra_data1", 1)).setup().get();
		waitFor(() -> "Child's bicycle".equals(((TextView) bicycle.findViewById(R.id.exchange_detial_name)).getText().toString()));
		bicycle.findViewById(R.id.contact).performClick();
		Intent talk = shadowOf(bicycle).getNextStartedActivity();
		assertEquals("cn.raltero.uhome.action.CONVERSATION_DETAIL", talk.getAction());
		// The conversation key has three parts separated by "|": the middle part is the other
		// user's id, here the bicycle's owner, user 2.
		assertEquals("1|2|1", talk.getStringExtra("extra_data1"));

		ArrayList<ContactInfo> users = new ArrayList<ContactInfo>();
		users.add(ContactInfo.fromJson(new JSONObject().put("userId", "1").put("name", "Li Wei")));
		users.add(ContactInfo.fromJson(new JSONObject().put("userId", "3").put("name", "Wang Fang")));
		AllUserActivity all = Robolectric.buildActivity(AllUserActivity.class, new Intent().putExtra("userList", users)).setup().get();
		ListView list = (ListView) all.findViewById(R.id.list);
		// Position 0 is user 1, who matches the first part of the key, so no conversation is
		// started; user 3 at position 1 gives "1|3|1".
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(all).getNextStartedActivity());
		list.performItemClick(null, 1, 1);
		assertEquals("1|3|1", shadowOf(all).getNextStartedActivity().getStringExtra("extra_data1"));
	}
}
