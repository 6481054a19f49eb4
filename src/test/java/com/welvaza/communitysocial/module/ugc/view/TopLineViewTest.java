/*
 * Checks TopLineView's headline flipper, where each child of the bbs_header_view ViewFlipper holds
 * one post's text in bbs_text. showHeadlines builds a bare activity, sets the view as its content
 * and waits until the first headline is on screen. headline reads the text of one flipper child by
 * index. The second test stops the server between two showings, so whatever the second view shows
 * must come from data kept by the first.
 */
package com.welvaza.communitysocial.module.ugc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.base.widget.IconImageSpan;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.SignIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopLineViewTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	private static Activity showHeadlines() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		host.setContentView(new TopLineView(host, 0));
		SignIn.waitShown(host, "阳台上的月季");
		return host;
	}

	private static CharSequence headline(Activity host, int index) {
		ViewFlipper flipper = (ViewFlipper) host.findViewById(CommunitySocialR.id.bbs_header_view);
		return ((TextView) flipper.getChildAt(index).findViewById(CommunitySocialR.id.bbs_text)).getText();
	}

	@Test
	public void theHeadlinesShowTheBoardsPostsNewestFirstAHelpPostWithItsIcon() throws Exception {
		SignIn.asLiWei();
		Activity host = showHeadlines();
		assertEquals("阳台上的月季", headline(host, 0).toString());
		// The help headline is a Spanned: "2 " comes before the title, and exactly one
		// IconImageSpan ends at index 1, so the icon sits on the leading character.
		Spanned help = (Spanned) headline(host, 1);
		assertEquals("2 谁家有梯子借用一下？", help.toString());
		IconImageSpan[] icons = help.getSpans(0, help.length(), IconImageSpan.class);
		assertEquals(1, icons.length);
		assertEquals(1, help.getSpanEnd(icons[0]));
	}

	@Test
	public void withTheServerGoneTheHeadlinesShownLastComeBack() throws Exception {
		SignIn.asLiWei();
		showHeadlines();
		// After this the server is gone, so the second showHeadlines has no live backend to load
		// from.
		backend.server.stop();
		Activity again = showHeadlines();
		// endsWith is used so the check does not depend on the icon prefix in front of the help
		// title.
		assertTrue(headline(again, 1).toString().endsWith("谁家有梯子借用一下？"));
	}
}
