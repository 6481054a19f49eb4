/*
 * Checks the rental agreement screen: its text comes from RefreshTimeStore, agreeing opens the
 * rental home page and closes the agreement, and the back button only closes it.
 */
package com.welvaza.communitybuss.module.lease.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.welvaza.base.user.RefreshTimeStore;
import com.welvaza.communitybuss.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreeMentActivityTest {

	@Test
	public void theAgreementIsShownAndAgreeingOpensTheRentalHomePage() {
		// The text is set before the screen is built, because the screen reads it when it is
		// created.
		RefreshTimeStore.getInstance().setRentDeal("1. The tenant pays the rent monthly.");
		AgreeMentActivity agreement = Robolectric.buildActivity(AgreeMentActivity.class).setup().get();
		assertEquals("1. The tenant pays the rent monthly.",
				((TextView) agreement.findViewById(ResourceIds.ViewIds.deal)).getText().toString());

		agreement.findViewById(ResourceIds.ViewIds.agree_btn).performClick();
		Intent opened = shadowOf(agreement).getNextStartedActivity();
		assertEquals("cn.raltero.uhome.module.lease.ui.HouseHomePage", opened.getComponent().getClassName());
		// The agreement finishes as it opens the home page, so it is gone from the back stack.
		assertTrue(agreement.isFinishing());
	}

	@Test
	public void goingBackClosesTheAgreementAndOpensNothing() {
		AgreeMentActivity agreement = Robolectric.buildActivity(AgreeMentActivity.class).setup().get();
		agreement.findViewById(ResourceIds.ViewIds.LButton).performClick();
		// Going back starts no screen at all.
		assertNull(shadowOf(agreement).getNextStartedActivity());
		assertTrue(agreement.isFinishing());
	}
}
