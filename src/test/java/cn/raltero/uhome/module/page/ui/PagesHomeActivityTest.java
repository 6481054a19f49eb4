/*
 * Tests the community numbers: PagesHomeActivity lists numbers marked common along with the
 * categories of the user's community, a category opens PagesListActivity, and confirming a number
 * opens the dialer.
 */
package cn.raltero.uhome.module.page.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.module.page.model.PageItem;

import com.welvaza.base.module.owner.ui.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PagesHomeActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	@Test
	public void theCommunitysNumbersAreListedByCategoryAndATapDials() throws Exception {
		SignIn.asResident();
		PagesHomeActivity home = Robolectric.buildActivity(PagesHomeActivity.class,
				new Intent("cn.raltero.uhome.action.PAGE")).setup().get();
		ListView common = (ListView) home.findViewById(R.id.common_use_list);
		ListView categories = (ListView) home.findViewById(R.id.classify_list);
		// Both lists are filled by the same load, so once three categories are shown, the common
		// list is read without a separate wait.
		waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3);
		// the one number marked common for all, then the categories of the user's community
		assertEquals(2, common.getAdapter().getCount());
		assertEquals("Property office", ((PageItem) common.getAdapter().getItem(0)).name);

		// The category order is not fixed, so this picks index 0 or 1. Property must therefore be
		// one of the first two categories.
		int property = "Property".equals(categories.getAdapter().getItem(0)) ? 0 : 1;
		categories.performItemClick(null, property, 0);
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals("Property", list.getStringExtra("categoryName"));

		// The list screen is built from the exact intent the home screen started, so it receives
		// the categoryName extra.
		PagesListActivity numbers = Robolectric.buildActivity(PagesListActivity.class, list).setup().get();
		ListView rows = (ListView) numbers.findViewById(R.id.list);
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("Security desk", ((PageItem) rows.getAdapter().getItem(1)).name);
		rows.performItemClick(null, 1, 0);
		// A tap only asks for confirmation, and the dial starts only after the dialog's ok button,
		// whose id comes from the library's resources.
		ShadowDialog.getLatestDialog().findViewById(cn.weldabex.lib.R.id.btn_ok).performClick();
		Intent dial = shadowOf(numbers).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without placing
		// the call.
		assertEquals("tel:075500000002", dial.getDataString());
	}
}
