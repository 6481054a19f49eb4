/*
 * Checks UgcNeighbourView, the neighbours' post list, on a 480 by 2000 dp screen so that its rows
 * are laid out as ListView children. showPosts builds a fresh view each time and waits until a
 * given text is on screen, which means each call reloads from backend.server. praiseOf finds the
 * praise button of the row whose content matches. The tests check what a row shows, and that a
 * praise is stored and later taken back.
 */
package com.welvaza.communitysocial.module.ugc.view;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.SignIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class UgcNeighbourViewTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	private static Activity showPosts(String shown) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		host.setContentView(new UgcNeighbourView(host));
		SignIn.waitShown(host, shown);
		return host;
	}

	/** The praise button of the post whose words are shown in the row. */
	private static TextView praiseOf(Activity host, String words) {
		// Only rows the ListView has created as children are searched, which is why the class asks
		// for a tall screen; a row that is not laid out ends in the AssertionError below.
		ListView list = (ListView) host.findViewById(CommunitySocialR.id.neighbor_talks_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (words.equals(((TextView) row.findViewById(CommunitySocialR.id.ugc_content)).getText().toString())) {
				return (TextView) row.findViewById(CommunitySocialR.id.attion_btn);
			}
		}
		throw new AssertionError("no row " + words);
	}

	@Test
	public void theNeighboursPostsShowWithTheirAuthorsTopicsAndComments() throws Exception {
		SignIn.asLiWei();
		Activity host = showPosts("阳台上的月季开得正好");
		String shown = SignIn.shown(host);
		// The whole shown text is passed as the failure message, so a miss prints everything that
		// was on screen.
		assertTrue(shown, shown.contains("Wang Fang|"));
		assertTrue(shown, shown.contains("#晒晒你家的阳台#"));
		assertTrue(shown, shown.contains("谁家有梯子借用一下？"));
		assertTrue(shown, shown.contains("Li Wei：我家有，来拿吧"));
	}

	@Test
	public void aPraiseCountsOnceAndIsTakenBackByASecondTap() throws Exception {
		SignIn.asLiWei();
		String post = "谁家有梯子借用一下？";
		Activity host = showPosts(post);
		praiseOf(host, post).performClick();
		// The praise comes back asynchronously, so the count is polled until it reads "1".
		waitFor(() -> "1".equals(praiseOf(host, post).getText().toString()));
		// A new view reloads from the server, so a "1" here shows that the praise was stored and
		// not only drawn on the old row.
		Activity again = showPosts(post);
		assertEquals("1", praiseOf(again, post).getText().toString());

		// A second tap on the reloaded row takes the praise back to "0", and a third fresh view
		// checks that this was stored too.
		praiseOf(again, post).performClick();
		waitFor(() -> "0".equals(praiseOf(again, post).getText().toString()));
		assertEquals("0", praiseOf(showPosts(post), post).getText().toString());
	}
}
