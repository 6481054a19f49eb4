/*
 * Checks a post's detail screen. Its comments load, replies and replies to replies name whom they
 * answer and persist after reopening, and a comment with four replies shows three plus a control
 * for the rest.
 */
package com.welvaza.communitysocial.module.ugc.ui;

import android.content.Intent;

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
public class UGCDetailActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	private static UGCDetailActivity open(String id) {
		// Opens a post by id, with "2" for both the ugc_type and obj_type extras.
		return Robolectric.buildActivity(UGCDetailActivity.class, new Intent("cn.raltero.uhome.action.UGC_DETAIL")
				.putExtra("ugc_type", "2").putExtra("obj_id", id).putExtra("obj_type", "2")).setup().get();
	}

	@Test
	public void aNeighboursPostShowsWithItsComments() throws Exception {
		SignIn.asLiWei();
		UGCDetailActivity post = open("6001");
		SignIn.waitShown(post, "谁家有梯子借用一下？");
		SignIn.waitShown(post, "我家有，来拿吧");
	}

	@Test
	public void aReplyAndAReplyToItNameWhomTheyAnswerAfterReopening() throws Exception {
		// A different SignIn class signs in the neighbour account, so the first reply is theirs.
		cn.raltero.uhome.SignIn.asNeighbour();
		UGCDetailActivity post = open("1");
		SignIn.waitShown(post, "Change the washer; I can lend you a spanner");
		// Picks the comment's text view, told apart from other content views by its tag.
		SignIn.comment(post, v -> v.getId() == CommunitySocialR.IdRes.content && v.getTag() != null, "Thanks, I will");
		SignIn.waitShown(post, "Wang Fang回复Li Wei：Thanks, I will");

		SignIn.asLiWei();
		UGCDetailActivity again = open("1");
		SignIn.waitShown(again, "Wang Fang回复Li Wei：Thanks, I will");
		// Now signed in as the other user, the test aims this reply at the earlier reply, found by
		// its child_comment_list tag.
		SignIn.comment(again, v -> v.getTag(CommunitySocialR.IdRes.child_comment_list) != null, "You are welcome");
		SignIn.waitShown(again, "Li Wei回复Wang Fang：You are welcome");
		SignIn.waitShown(open("1"), "Li Wei回复Wang Fang：You are welcome");
	}

	@Test
	public void aCommentShowsThreeRepliesAndTheControlForTheRest() throws Exception {
		SignIn.commentWithFourReplies(backend.server, "1", "2");
		SignIn.asLiWei();
		SignIn.showsThreeRepliesThenAll(open("1"), v -> v.getId() == CommunitySocialR.IdRes.comment_btn_tv);
	}
}
