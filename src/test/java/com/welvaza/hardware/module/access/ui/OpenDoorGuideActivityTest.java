/*
 * Checks the help screens about opening doors. The guide shows its tip text, and its
 * known-open-door entry starts UnderstandOpenDoorActivity, whose LButton shows the
 * understand_open_door text. OpenDoorStrategyActivity's non-empty repair link fires the
 * appointment action. No StandInServerRule is declared here.
 */
package com.welvaza.hardware.module.access.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.welvaza.hardware.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenDoorGuideActivityTest {

	@Test
	public void theGuideLeadsToTheExplanationAndTheStrategyToTheRepairForm() {
		OpenDoorGuideActivity guide = Robolectric.buildActivity(OpenDoorGuideActivity.class).setup().get();
		assertEquals(guide.getString(AppResources.StringRes.open_door_guide_tips02),
				((TextView) guide.findViewById(AppResources.IdRes.tx_tips)).getText().toString());
		guide.findViewById(AppResources.IdRes.known_open_door_container).performClick();
		// The intent the guide started is replayed to build the explanation screen, so the check
		// covers what the guide actually sends.
		Intent understand = shadowOf(guide).getNextStartedActivity();
		UnderstandOpenDoorActivity explanation = Robolectric.buildActivity(UnderstandOpenDoorActivity.class, understand)
				.setup().get();
		assertEquals(guide.getString(AppResources.StringRes.understand_open_door),
				((TextView) explanation.findViewById(AppResources.IdRes.LButton)).getText().toString());

		OpenDoorStrategyActivity strategy = Robolectric.buildActivity(OpenDoorStrategyActivity.class).setup().get();
		assertTrue(((TextView) strategy.findViewById(AppResources.IdRes.repair)).getText().length() > 0);
		strategy.findViewById(AppResources.IdRes.repair).performClick();
		// Only the action is checked; the test does not resolve which activity would handle it.
		assertEquals("cn.raltero.uhome.action.APPOINTMENT", shadowOf(strategy).getNextStartedActivity().getAction());
	}
}
