/*
 * Checks that DeepLinkRouter turns a uhome link into an intent that carries the link's action and
 * id extra, and that it starts nothing when the id is missing. It then starts LocationHelper with
 * its default option under Robolectric and expects the reported BDLocation's type to be
 * TypeCriteriaException.
 */
package com.welvaza.base.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.welvaza.base.location.LocationHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {

	@Test
	public void aLinkOpensItsScreenAndTheLocationStandInReportsNoFix() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The id in the link's query is passed on as extra_data1.
		DeepLinkRouter.route(screen, "uhome://segi.activity-manage.detail?id=42");
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals("cn.raltero.uhome.action.ACT_MANAGE_DETAIL", opened.getAction());
		assertEquals("42", opened.getStringExtra("extra_data1"));
		DeepLinkRouter.route(screen, "uhome://segi.activity-manage.detail");
		// Without the id query parameter, no activity is started.
		assertNull(shadowOf(screen).getNextStartedActivity());

		LocationHelper location = new LocationHelper(screen);
		List<BDLocation> heard = new ArrayList<BDLocation>();
		// Each reported location is appended, and only the first one is checked.
		location.addListener(heard::add);
		location.setOption(location.getDefaultOption());
		location.start();
		// The report arrives through the main looper, so the looper is run before the list is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BDLocation.TypeCriteriaException, heard.get(0).getLocType());
	}
}
