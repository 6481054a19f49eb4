/*
 * Checks the report screen. Reporting with a chosen reason stores the report and closes the
 * screen, submitting with none is refused, and only the last reason tapped is marked. The open
 * helper builds the screen from a UgcReport passed in extra_data1 and waits until the reason list
 * holds three rows, so every test taps a loaded list.
 */
package com.welvaza.communitysocial.module.ugc.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.SignIn;
import com.welvaza.communitysocial.module.ugc.model.UgcReport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UGCReportActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** The report screen as a post's menu opens it, once the reasons have come. */
	static UGCReportActivity open() throws Exception {
		UgcReport report = new UgcReport();
		report.userId = "1";
		report.reportedUserId = "2";
		report.objId = "7001";
		report.objType = "3";
		report.title = "二手自行车";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCReportActivity.class).putExtra("extra_data1", report);
		UGCReportActivity screen = Robolectric.buildActivity(UGCReportActivity.class, intent).setup().get();
		ListView reasons = screen.findViewById(CommunitySocialR.IdRes.ugc_report_list);
		// The null check covers the time before an adapter is set; the count then requires all
		// three reasons.
		waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 3);
		return screen;
	}

	@Test
	public void aReportWithAReasonIsStoredAndTheScreenCloses() throws Exception {
		SignIn.asLiWei();
		UGCReportActivity screen = open();
		ListView reasons = screen.findViewById(CommunitySocialR.IdRes.ugc_report_list);
		// Row 1 is clicked with a freshly inflated view for it.
		reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
		screen.findViewById(CommunitySocialR.IdRes.RButton).performClick();
		waitFor(screen::isFinishing);

		// The screen finishes with this result code and a toast once the report succeeds.
		assertEquals(22355, shadowOf(screen).getResultCode());
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReportWithNoReasonChosenIsRefusedByTheScreen() throws Exception {
		SignIn.asLiWei();
		UGCReportActivity screen = open();
		screen.findViewById(CommunitySocialR.IdRes.RButton).performClick();

		assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
		// Refused without a reason, the screen stays open.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void onlyTheChosenReasonIsMarked() throws Exception {
		SignIn.asLiWei();
		UGCReportActivity screen = open();
		ListView reasons = screen.findViewById(CommunitySocialR.IdRes.ugc_report_list);
		reasons.performItemClick(null, 0, 0);
		// A second tap replaces the first choice.
		reasons.performItemClick(null, 2, 2);

		assertEquals(View.GONE, mark(reasons, 0));
		assertEquals(View.GONE, mark(reasons, 1));
		assertEquals(View.VISIBLE, mark(reasons, 2));
		// The list's tag holds the chosen position as an Integer, compared with the boxed 2.
		assertTrue(reasons.getTag().equals(2));
	}

	private static int mark(ListView reasons, int position) {
		// Inflates a new row for the position, so its mark's visibility reflects the adapter's
		// choice rather than a recycled view.
		return reasons.getAdapter().getView(position, null, reasons).findViewById(com.welvaza.base.AppResource.Id.single_item_mark).getVisibility();
	}
}
