/*
 * Checks that turning off setting1 on MessageSettingActivity lasts into a newly built instance of
 * the screen. setting3 stays checked, which shows that only the clicked box changed.
 */
package com.welvaza.base.module.owner.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.welvaza.base.AppResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageSettingActivityTest {
	@Test
	public void messageSettingsStickAcrossReopening() {
		MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
		CheckBox social = settings.findViewById(AppResource.Id.setting1);
		assertTrue(social.isChecked());
		social.performClick();
		// The first screen finishes before the second is built, so the state read back has to
		// outlive the first screen's views.
		settings.finish();

		MessageSettingActivity again = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(AppResource.Id.setting1)).isChecked());
		assertTrue(((CheckBox) again.findViewById(AppResource.Id.setting3)).isChecked());
	}
}
