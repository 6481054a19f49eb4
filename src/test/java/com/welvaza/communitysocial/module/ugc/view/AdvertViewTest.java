/*
 * Checks that AdvertView, set as an activity's whole content for the home position, fills its
 * ViewPager with the community's adverts from backend.server. The test adds a row to the adverts
 * table, builds the view and waits for its adapter. It then reads the AdvertItem bound to the
 * first page through the R.id.advert_item tag.
 */
package com.welvaza.communitysocial.module.ugc.view;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.advert.model.AdvertItem;

import com.welvaza.base.module.advert.type.AdvertPosition;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.communitysocial.SignIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertViewTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	@Test
	public void theHomesAdvertBarShowsTheCommunitysAdvertsOfItsPlaceThatAreOn() throws Exception {
		SignIn.asLiWei();
		// Adds a row for position "1" and community "101". The assertions below still expect one
		// advert in total, titled "Spring fair".
		backend.server.table("adverts").put(new JSONObject().put("position", "1").put("communityId", "101").put("type", 1)
				.put("title", "Closed fair").put("picPath", "/advert/spring-fair.png").put("url", "").put("link", "").put("status", "1"));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		host.setContentView(new AdvertView(host, AdvertPosition.FIRST_PAGE.getValue(), 750, 374, 0, R.drawable.pic_default_750x374));
		SignIn.waitShown(host, "Maple Court");
		ViewPager adverts = (ViewPager) host.findViewById(R.id.pager);
		// The pager has no adapter until its adverts are loaded, so this waits before counting;
		// otherwise getAdapter() below could return null.
		waitFor(() -> adverts.getAdapter() != null);
		assertEquals(1, adverts.getAdapter().getCount());
		assertEquals("Spring fair", ((AdvertItem) adverts.getChildAt(0).getTag(R.id.advert_item)).getTitle());
	}
}
