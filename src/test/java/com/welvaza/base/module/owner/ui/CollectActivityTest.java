/*
 * Opens CollectActivity through its action intent as a signed-in user, waits for its adapter, then
 * checks that the backend's two collected items are listed and that the second one's name matches.
 */
package com.welvaza.base.module.owner.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.owner.model.ValueItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	@Test
	public void theCollectedItemsOfTheUserAreListed() throws Exception {
		SignedInUser.signIn();
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class,
				new Intent("cn.raltero.uhome.action.COLLECT")).setup().get();
		// Waiting on the adapter keeps the reads below from running before the load.
		waitFor(() -> collect.adapter != null);
		assertEquals(2, collect.collectList.size());
		assertEquals("Lantern night", ((ValueItem) collect.adapter.getItem(1)).name);
	}
}
