/*
 * Checks the services screen against the backend that StandInServerRule provides. openServices
 * goes through the login screen and takes the activity that login starts off the queue. It then
 * builds ServiceTemplateHomeActivity from its action and waits for the grid to fill. The test
 * reads the grid's items, then taps an out-of-use item and an in-use one and checks which activity
 * each tap starts.
 */
package com.welvaza.propertybaseservice.module.service.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.welvaza.base.module.owner.ui.GoinActivity;
import com.welvaza.base.module.owner.ui.LoginFragmentTest;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.service.model.ServiceGridItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceTemplateHomeActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** Signs the shipped user in (community Maple Court) and opens the services screen by its action. */
	static ServiceTemplateHomeActivity openServices() throws Exception {
		GoinActivity goin = LoginFragmentTest.open();
		LoginFragmentTest.logIn(goin, "13800000001", "secret1");
		// Login is done once it starts an activity. Taking that activity off the queue leaves
		// later getNextStartedActivity calls with only what the services screen starts.
		waitFor(() -> shadowOf(goin).peekNextStartedActivity() != null);
		shadowOf(goin).getNextStartedActivity();
		ServiceTemplateHomeActivity home = Robolectric.buildActivity(ServiceTemplateHomeActivity.class,
				new Intent("cn.raltero.uhome.action.APPOINTMENT")).setup().get();
		GridView grid = home.findViewById(AppResources.id.moduleGrid);
		// The grid fills only after the backend answers, so returning earlier would hand the test
		// an empty grid.
		waitFor(() -> grid.getAdapter().getCount() > 0);
		return home;
	}

	@Test
	public void listsTheCommunitysServicesAndATapOpensTheFormOfAServiceInUse() throws Exception {
		ServiceTemplateHomeActivity home = openServices();
		GridView grid = home.findViewById(AppResources.id.moduleGrid);
		assertEquals(3, grid.getAdapter().getCount());
		TextView first = grid.getAdapter().getView(0, null, grid).findViewById(AppResources.id.itemText);
		assertEquals("报修", first.getText().toString());

		// The out-of-use item is tapped first, so the started activity read after the tap on item
		// 0 can only come from that tap.
		grid.performItemClick(null, 2, 2);
		assertNull("a service out of use (state 9) opens nothing", shadowOf(home).getNextStartedActivity());
		grid.performItemClick(null, 0, 0);
		Intent form = shadowOf(home).getNextStartedActivity();
		assertEquals("cn.raltero.uhome.action.APPOINTMENT_CREATE", form.getAction());
		assertEquals("TI1", ((ServiceGridItem) form.getSerializableExtra("extra_data1")).templateInstId);
	}
}
