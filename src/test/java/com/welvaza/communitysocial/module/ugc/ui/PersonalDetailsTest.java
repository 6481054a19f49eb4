/*
 * Checks the personal home page: the dot and link that ask a user with incomplete details to fill
 * them in, the page opened with no user id, and posts tapped on another user's page that open
 * their detail and topic. The extra_data1 extra picks whose page opens: "1" for the page ownPage
 * opens and "2" for the neighbour whose posts the tap tests use.
 */
package com.welvaza.communitysocial.module.ugc.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.raltero.uhome.R;

import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.base.module.userinfomanager.ui.OwnerInfoActivity;
import com.welvaza.communitysocial.SignIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	private static PersonalHomePageActivity ownPage() {
		return Robolectric.buildActivity(PersonalHomePageActivity.class,
				new Intent("cn.raltero.uhome.action.PERSONAL_HOMEPAGE").putExtra("extra_data1", "1")).setup().get();
	}

	@Test
	public void aUserWhoseDetailsAreIncompleteIsAskedForThemOnHisPage() throws Exception {
		SignIn.asLiWei();
		PersonalHomePageActivity page = ownPage();
		assertEquals(View.VISIBLE, page.findViewById(R.id.img_dot).getVisibility());
		page.findViewById(R.id.tx_personal_data).performClick();
		// With details incomplete, the link starts the gender step by its action rather than the
		// owner info screen.
		assertEquals("cn.raltero.uhome.action.PERFECT_GENDER", shadowOf(page).getNextStartedActivity().getAction());
	}

	@Test
	public void aUserWithHisDetailsCompleteIsShownThem() throws Exception {
		// The row is filled before signing in and opening the page, so both read the complete
		// record.
		backend.server.find("users", "userId", "1").put("sex", "2").put("ico", "/icons/li.png").put("job", "11");
		SignIn.asLiWei();
		PersonalHomePageActivity page = ownPage();
		assertEquals(View.GONE, page.findViewById(R.id.img_dot).getVisibility());
		page.findViewById(R.id.tx_personal_data).performClick();
		assertEquals(OwnerInfoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thePageOpenedWithoutAUserStillOpens() throws Exception {
		SignIn.asLiWei();
		PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class,
				new Intent("cn.raltero.uhome.action.PERSONAL_HOMEPAGE")).setup().get();
		// Without extra_data1 the page still sets its title.
		assertEquals(page.getString(R.string.personal_page_title), ((TextView) page.findViewById(R.id.LButton)).getText().toString());
	}

	/** Wang Fang's post at the position on her page (newest first), opened by a tap once it shows. */
	private static UGCDetailActivity openHerPost(int position, String shown) throws Exception {
		PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class,
				new Intent("cn.raltero.uhome.action.PERSONAL_HOMEPAGE").putExtra("extra_data1", "2")).setup().get();
		SignIn.waitShown(page, shown);
		// The tag is an Object, so the position is boxed and compared with equals; rows with no
		// tag or another position are skipped.
		SignIn.shownWhere(page.getWindow().getDecorView(), v -> v.getId() == R.id.personal_ugc_view && Integer.valueOf(position).equals(v.getTag())).performClick();
		// The detail is built from the intent the tap started, so it gets exactly the extras the
		// page put.
		UGCDetailActivity post = Robolectric.buildActivity(UGCDetailActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		SignIn.waitShown(post, shown);
		return post;
	}

	/**
	 * The tall screen qualifier lets a ListView lay out more of its rows, so the tapped post's row
	 * exists.
	 */
	@Test
	@Config(qualifiers = "w480dp-h2000dp")
	public void aPostTappedOnAUsersPageOpensWithItsTextAndComments() throws Exception {
		SignIn.asLiWei();
		// her posts, newest first: the ladder is the second
		SignIn.waitShown(openHerPost(1, "谁家有梯子借用一下？"), "我家有，来拿吧");
	}

	@Test
	@Config(qualifiers = "w480dp-h2000dp")
	public void aTopicsPostOnAUsersPageNamesItsTopicWhichOpensWithItsPosts() throws Exception {
		SignIn.asLiWei();
		UGCDetailActivity post = openHerPost(0, "阳台上的月季开得正好");
		SignIn.waitShown(post, "晒晒你家的阳台");
		// The topic tag on the post opens the topic screen, again built from the started intent;
		// it must show both the topic text and the post.
		post.findViewById(R.id.topic_tag).performClick();
		TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(post).getNextStartedActivity()).setup().get();
		SignIn.waitShown(topic, "说说你家阳台种了什么");
		SignIn.waitShown(topic, "阳台上的月季开得正好");
	}
}
