/*
 * Covers the topic screens and the pages that show posts: the topic list, a topic opened with its
 * posts, joining a topic with words through the comment box, a too-short entry refused, a
 * neighbour's home page and the guide's title. The openTopic helper builds the topic screen by id
 * and waits for a given post. The joinTopic helper adds the tap on the join button and the send
 * from the popup box, which latestPopup reads. The tall screen set on the class applies to every
 * test.
 */
package com.welvaza.communitysocial.module.ugc.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.SignIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class TopicsTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();


	@Test
	public void theTopicListShowsTheTopicsAndATopicOpensWithItsPosts() throws Exception {
		SignIn.asLiWei();
		TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class).setup().get();
		SignIn.waitShown(list, "小区随手拍");
		assertTrue(SignIn.shown(list).contains("晒晒你家的阳台"));

		// Here topic_name is passed too, while openTopic passes only the id.
		TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class,
				new Intent("cn.raltero.uhome.action.TOPIC_DETAIL").putExtra("topic_id", "301").putExtra("topic_name", "晒晒你家的阳台"))
				.setup().get();
		SignIn.waitShown(topic, "阳台上的月季开得正好");
		assertTrue(SignIn.shown(topic).contains("说说你家阳台种了什么"));
	}

	/** The topic screen as a topic's row opens it, once its posts are shown. */
	private static TopicDetailActivity openTopic(String id, String shown) throws Exception {
		TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class,
				new Intent("cn.raltero.uhome.action.TOPIC_DETAIL").putExtra("topic_id", id)).setup().get();
		SignIn.waitShown(topic, shown);
		return topic;
	}

	/** Joins the words topic 301 with the words, as its join button and the comment box take them. */
	private static TopicDetailActivity joinTopic(String words) throws Exception {
		TopicDetailActivity topic = openTopic("301", "阳台上的月季开得正好");
		topic.findViewById(CommunitySocialR.IdRes.join_topic).performClick();
		// Read after the join tap, since the box is the popup that tap shows.
		View box = latestPopup();
		((EditText) box.findViewById(AppResource.Id.input_edit)).setText(words);
		box.findViewById(AppResource.Id.input_send).performClick();
		// Returns without waiting, so callers wait for the text or read the toast.
		return topic;
	}

	@Test
	public void joiningAWordsTopicStoresThePostAndListsItOnReopening() throws Exception {
		SignIn.asLiWei();
		TopicDetailActivity topic = joinTopic("我家阳台种了薄荷");
		SignIn.waitShown(topic, "我家阳台种了薄荷");

		// A new screen reloads the topic, so the post is shown from storage rather than from the
		// first screen's list.
		TopicDetailActivity again = openTopic("301", "我家阳台种了薄荷");
		assertTrue(SignIn.shown(again).contains("阳台上的月季开得正好"));
	}

	@Test
	public void aWordTooShortIsRefusedByTheTopicScreen() throws Exception {
		SignIn.asLiWei();
		joinTopic("薄");
		// One character is refused with a toast naming a two-character minimum.
		assertEquals("至少输入2个字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNeighboursHomePageShowsTheirPosts() throws Exception {
		SignIn.asLiWei();
		PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class,
				new Intent("cn.raltero.uhome.action.PERSONAL_HOMEPAGE").putExtra("extra_data1", "2")).setup().get();
		SignIn.waitShown(page, "谁家有梯子借用一下？");
		String shown = SignIn.shown(page);
		assertTrue(shown.contains("Wang Fang"));
		assertTrue(shown.contains("阳台上的月季开得正好"));
		assertTrue(shown.contains("来自深圳市 Maple Court"));
	}

	@Test
	public void theNeighbourGuideShowsItsTitle() throws Exception {
		SignIn.asLiWei();
		NeighbourStrategyActivity guide = Robolectric.buildActivity(NeighbourStrategyActivity.class).setup().get();
		assertEquals("邻里攻略", ((TextView) guide.findViewById(CommunitySocialR.IdRes.LButton)).getText().toString());
	}

	/** What the popup shown last holds (the comment box). */
	static View latestPopup() {
		// Must follow something that showed a popup; with none, getLatestPopupWindow returns null
		// and this call throws.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
