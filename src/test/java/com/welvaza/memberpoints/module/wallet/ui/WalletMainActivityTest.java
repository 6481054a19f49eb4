/*
 * Checks WalletMainActivity for two balance types passed as the balancetype string extra. "5"
 * shows a coin total together with its xcb_info block. "3" lists small-cash records and their sum
 * in yuan. Each test signs in through SignedInUser first and waits for the values loaded from
 * backend.server before asserting.
 */
package com.welvaza.memberpoints.module.wallet.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaza.base.module.owner.ui.SignedInUser;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.memberpoints.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletMainActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	@Before
	public void signIn() throws Exception {
		SignedInUser.signIn();
	}

	private static WalletMainActivity open(String balanceType) {
		// The wallet's action intent carries the balance type as a string extra, which selects the
		// layout tested below.
		Intent intent = new Intent("cn.raltero.uhome.action.MEMBERPOINTS_WALLET_MAIN").putExtra("balancetype", balanceType);
		return Robolectric.buildActivity(WalletMainActivity.class, intent).setup().get();
	}

	private static String text(WalletMainActivity wallet, int id) {
		return ((TextView) wallet.findViewById(id)).getText().toString();
	}

	@Test
	public void theCoinsShowTheUsersTotalFromTheStandIn() throws Exception {
		WalletMainActivity wallet = open("5");
		// nums reads "0" until the total arrives, so the wait is for any other value. A total of
		// 1400 is shown with a grouping comma.
		waitFor(() -> !"0".equals(text(wallet, R.id.nums)));
		assertEquals("1,400", text(wallet, R.id.nums));
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.xcb_info).getVisibility());
	}

	@Test
	public void theSmallCashListsItsRecordsAndShowsTheirSumInYuan() throws Exception {
		WalletMainActivity wallet = open("3");
		ListView records = (ListView) wallet.findViewById(R.id.listView);
		// The adapter is set once the records load. The two records sum to 12.50, shown with two
		// decimals, and the empty text stays hidden.
		waitFor(() -> records.getAdapter() != null);
		assertEquals(2, records.getAdapter().getCount());
		assertEquals("12.50", text(wallet, R.id.nums));
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.title).getVisibility());
		assertEquals(View.GONE, wallet.findViewById(R.id.empty_text).getVisibility());
	}
}
