/*
 * Opens SudukuCommonActivity for a menu item loaded through HomeMenusTest.tabMenu against the
 * StandInServerRule backend, then clicks grid cells and checks which intents are started. The item
 * is the fourth icon of the first widget in the third section of TAB_SHARE, and its child items
 * become the grid's cells. The user must be signed in before tabMenu runs.
 */
package com.welvaza.base.common.ui;

import static com.welvaza.base.module.home.HomeMenusTest.tabMenu;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.raltero.uhome.R;

import com.welvaza.base.module.home.model.MenuItem;
import com.welvaza.base.module.owner.ui.SignedInUser;
import com.welvaza.base.module.owner.ui.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SudukuCommonActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	@Test
	public void aMenusChildMenusOpenTheirScreensByActionOrAsWebPages() throws Exception {
		SignedInUser.signIn();
		// Section 2, widget 0, item 3 is the icon whose four children HomeMenusTest lists, so the
		// grid should hold those four.
		MenuItem more = tabMenu("TAB_SHARE").get(2).widgets.get(0).items.get(3);
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// start only asks the home activity to launch the screen; the intent is taken from the
		// shadow and used to build the screen directly.
		SudukuCommonActivity.start(home, more.serviceName, more.childItems);
		Intent opened = shadowOf(home).getNextStartedActivity();
		SudukuCommonActivity suduku = Robolectric.buildActivity(SudukuCommonActivity.class, opened).setup().get();
		// The grid is the first child of the layout container.
		GridView grid = (GridView) ((ViewGroup) suduku.findViewById(R.id.suduku_layout)).getChildAt(0);
		assertEquals(4, grid.getAdapter().getCount());

		// an action names the screen that takes it
		grid.performItemClick(null, 0, 0);
		assertEquals("cn.raltero.uhome.action.VISITOR_ACCESS", shadowOf(suduku).getNextStartedActivity().getAction());
		// a web page opens in the app's web screen at the page's address
		grid.performItemClick(null, 3, 3);
		Intent page = shadowOf(suduku).getNextStartedActivity();
		assertEquals(WebH5Activity.class.getName(), page.getComponent().getClassName());
		// The expected value is built from the server's own base URL, so it matches whatever
		// address the rule's server has.
		assertEquals(backend.server.url() + "pages/advert/spring-fair.html", page.getStringExtra("params_url"));
	}
}
