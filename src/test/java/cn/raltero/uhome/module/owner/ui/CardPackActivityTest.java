/*
 * Tests CardPackActivity opened through its intent action: which of the resident's cards it lists,
 * and when a tapped card is handed back and the screen closes. The open helper turns its arguments
 * into extras, returns the list once it has an adapter, and stores the screen in a one-element
 * array so the caller gets both. The names helper renders each row through the adapter's getView
 * and joins "name amount;", so the tests compare exactly the text the user sees.
 */
package cn.raltero.uhome.module.owner.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;

import com.welvaza.base.common.model.CouponCard;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import cn.raltero.uhome.module.orders.ui.FirmOrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardPackActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	private static final String ACTION = "cn.raltero.uhome.action.CARD_PACK";

	/** The card pack opened by its action with the extras given; its list once the cards came. */
	private static ListView open(CardPackActivity[] screen, String... extras) throws Exception {
		Intent intent = new Intent(ACTION);
		// Extras are read in key/value pairs. An odd count throws ArrayIndexOutOfBoundsException
		// at extras[i + 1].
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// Each call replaces screen[0], so later assertions always refer to the most recent
		// screen.
		screen[0] = Robolectric.buildActivity(CardPackActivity.class, intent).setup().get();
		ListView list = (ListView) screen[0].findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.append(((TextView) row.findViewById(R.id.card_name)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.card_amount)).getText()).append(';');
		}
		return names.toString();
	}

	@Test
	public void theCardPackListsTheUsersCards() throws Exception {
		// The action must resolve through the manifest to CardPackActivity; without that, apps
		// that start it by action would fail.
		assertEquals(CardPackActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(new Intent(ACTION), 0).activityInfo.name);
		SignIn.asResident();
		ListView list = open(new CardPackActivity[1]);
		assertEquals("家政满减券 30.00元;深度保洁免单券 0.00元;现金账户 15.00元;", names(list));
	}

	@Test
	public void aBusinessesCardIsHandedBackOnlyWhereTheScreenWasOpenedForABusiness() throws Exception {
		SignIn.asResident();
		CardPackActivity[] screen = new CardPackActivity[1];
		ListView list = open(screen);
		// Opened with no business, the pack only lists cards, and a tap does not close it.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertFalse(screen[0].isFinishing());

		// another business's card is not offered; without the business, the other two are not asked
		list = open(screen, "serviceProvider", "P02", "offerType", "1");
		assertEquals("家政满减券 30.00元;", names(list));
		list = open(screen, "offerType", "1");
		assertEquals(3, list.getAdapter().getCount());

		// Provider P01 with offerType 2 lists only the 0.00 card. Tapping it finishes the screen
		// with RESULT_OK.
		list = open(screen, "serviceProvider", "P01", "offerType", "2");
		assertEquals("深度保洁免单券 0.00元;", names(list));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(screen[0].isFinishing());
		Intent answer = shadowOf(screen[0]).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(screen[0]).getResultCode());
		// The answer intent is addressed to FirmOrderActivity and carries the provider and the
		// chosen CouponCard, whose cardId is CPALL.
		assertEquals(FirmOrderActivity.class.getName(), answer.getComponent().getClassName());
		assertEquals("P01", answer.getStringExtra("serviceProvider"));
		assertEquals("CPALL", ((CouponCard) answer.getSerializableExtra("card_info")).cardId);
	}
}
