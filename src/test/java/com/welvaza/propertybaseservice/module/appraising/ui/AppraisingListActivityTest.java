/*
 * Checks employee praising across the appraising screens. AppraisingListActivity lists activities
 * with employee slots; a slot opens EmployeeDetail, whose prize button praises the employee on the
 * current page, and the detail returns the updated employees when closed. activities builds a
 * fresh list screen on each call, so counts read after a praise come from backend.server rather
 * than from the old screen. The tests cover one praise raising the count from 0 to 1, a second
 * praise by the same user failing, and an activity's title opening EmployeeListActivity.
 */
package com.welvaza.propertybaseservice.module.appraising.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.module.owner.ui.SignedInUser;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.appraising.model.Employee;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppraisingListActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** The activities, listed once they have come. */
	private static ListView activities() throws Exception {
		AppraisingListActivity screen = Robolectric.buildActivity(AppraisingListActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(AppResources.id.appraising_activity_list)).getRefreshableView();
		// the list's footer counts as a row
		waitFor(() -> list.getAdapter().getCount() == 3);
		return list;
	}

	private static String praises(ListView list, int row, int slotId) {
		// Builds the row afresh through the adapter instead of reading a laid-out child, so any
		// position can be read.
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(slotId)).getText().toString();
	}

	/** The detail screen of the first activity's first employee, as its slot opens it. */
	private static EmployeeDetail openFirstEmployee(ListView list) {
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(AppResources.id.employee1).performClick();
		// The list's context is the AppraisingListActivity; the intent it started is replayed to
		// build the detail screen.
		Intent intent = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
		return Robolectric.buildActivity(EmployeeDetail.class, intent).setup().get();
	}

	private static View prizeButton(EmployeeDetail detail) {
		ViewPager pager = detail.findViewById(AppResources.id.emp_detail_vp);
		// Each page is found by a tag equal to its position, so the view tagged with
		// getCurrentItem() holds the shown employee's button.
		return pager.findViewWithTag(pager.getCurrentItem()).findViewById(AppResources.id.prize_btn);
	}

	@Test
	public void praisingAnEmployeeCountsAndTheCountIsListedAfterwards() throws Exception {
		SignedInUser.signIn();
		ListView list = activities();
		assertEquals("获得0个赞", praises(list, 0, AppResources.id.emp_praise_num1));

		EmployeeDetail detail = openFirstEmployee(list);
		// Before praising, the button shows the plain label; after a successful praise it shows
		// the count in parentheses.
		assertEquals("赞", ((TextView) prizeButton(detail)).getText().toString());
		prizeButton(detail).performClick();
		waitFor(() -> RuntimeEnvironment.getApplication().getString(AppResources.string.prize_suc).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已赞(1)", ((TextView) prizeButton(detail)).getText().toString());
		detail.onBackPressed();
		// Back ends with result code 200 and the updated employees in the emps extra, where the
		// first employee's praiseNum is now 1.
		assertEquals(200, shadowOf(detail).getResultCode());
		assertEquals(1, ((ArrayList<Employee>) shadowOf(detail).getResultIntent().getSerializableExtra("emps")).get(0).praiseNum);

		ListView again = activities();
		assertEquals("获得1个赞", praises(again, 0, AppResources.id.emp_praise_num1));
		// an activity's title opens all its employees
		again.getAdapter().getView(1, null, again).findViewById(AppResources.id.appraising_activity_title).performClick();
		EmployeeListActivity employees = Robolectric.buildActivity(EmployeeListActivity.class,
				shadowOf((android.app.Activity) again.getContext()).getNextStartedActivity()).setup().get();
		GridView grid = employees.findViewById(AppResources.id.employee_grid);
		// The second activity's title opens a grid that holds its one employee.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("陈刚", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(AppResources.id.emp_name)).getText().toString());
	}

	@Test
	public void anEmployeeIsPraisedOnceByTheSameUser() throws Exception {
		SignedInUser.signIn();
		EmployeeDetail detail = openFirstEmployee(activities());
		prizeButton(detail).performClick();
		waitFor(() -> RuntimeEnvironment.getApplication().getString(AppResources.string.prize_suc).equals(ShadowToast.getTextOfLatestToast()));
		// A second tap by the same user ends in prize_fai, and a freshly loaded list still shows a
		// count of 1.
		prizeButton(detail).performClick();
		waitFor(() -> RuntimeEnvironment.getApplication().getString(AppResources.string.prize_fai).equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("获得1个赞", praises(activities(), 0, AppResources.id.emp_praise_num1));
	}
}
