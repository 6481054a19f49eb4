/*
 * Follows a push notice to the H5 page. A FlashBoxNotice of type "300003" passed to
 * IntentRouter.openNoticeTarget must start H5Activity. That page must show text containing "not
 * available", and H5Manager must be left with no pending messages.
 */
package com.branoro.msmartsdk.h5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.notice.model.FlashBoxNotice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5ManagerTest {

	@Test
	public void aSmartHomePushOpensTheSmartHomePageWhichSaysItIsNotToBeHad() {
		Application app = RuntimeEnvironment.getApplication();
		FlashBoxNotice notice = new FlashBoxNotice();
		notice.type = "300003";
		IntentRouter.openNoticeTarget(app, "{\"ext\":\"on\"}", notice);

		Intent page = null;
		// Every started activity is drained from the shadow application, and the last one whose
		// component is H5Activity is kept as page.
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
			if (started.getComponent() != null
					&& H5Activity.class.getName().equals(started.getComponent().getClassName())) {
				page = started;
			}
		}
		H5Activity h5 = Robolectric.buildActivity(H5Activity.class, page).setup().get();
		ViewGroup content = h5.findViewById(android.R.id.content);
		// The page's message is taken from the first child of the content view, which must be a
		// TextView for the cast to hold.
		String shown = ((TextView) content.getChildAt(0)).getText().toString();
		assertTrue(shown.contains("not available"));
		assertTrue(H5Manager.getInstance().getPendingMessages().isEmpty());
	}
}
