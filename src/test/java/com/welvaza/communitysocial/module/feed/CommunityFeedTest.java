package com.welvaza.communitysocial.module.feed;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.SignIn;
import com.welvaza.communitysocial.module.base.BBSBaseActivity;
import com.welvaza.communitysocial.module.feed.adapter.CommunityFeedAdapter;
import com.welvaza.communitysocial.module.feed.model.ChannelFeedResponse;
import com.welvaza.communitysocial.module.feed.model.FeedItem;
import com.welvaza.communitysocial.module.feed.request.FeedApi;
import com.welvaza.communitysocial.module.feed.ui.ChannelDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityFeedTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** A list of the feed as the share tab joins it: FeedApi's answers in a CommunityFeedAdapter. */
	public static class FeedScreen extends BBSBaseActivity {
		/**
		 * The adapter shares this list, so it is changed in place and never replaced.
		 */
		final List<FeedItem> items = new ArrayList<>();
		List<List<FeedItem>> pages;
		int pageAnswers;
		ListView list;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			list = new ListView(this);
			list.setAdapter(new CommunityFeedAdapter(this, items, false, "YOUR_AD_SLOT_ID_1"));
			setContentView(list);
		}

		@Override
		protected void onProcessSuccessResult(Request request, Response response) {
			// Only a 61001 answer with code 0 is added, and any other 61001 answer is ignored. A
			// 61003 answer is counted whatever its code.
			if (request.getCode() == 61001 && response.getCode() == 0) {
				// Inserting at 0 puts the newest batch above the items already listed.
				items.addAll(0, ((ChannelFeedResponse.FeedData) response.getData()).getRecommendList());
				((CommunityFeedAdapter) list.getAdapter()).notifyDataSetChanged();
			} else if (request.getCode() == 61003) {
				pages = (List<List<FeedItem>>) response.getData();
				// The counter lets a test wait for an answer even when pages stays null.
				pageAnswers++;
			}
		}

		void send(Object processor, int code, String key, String value) {
			Map<String, String> params = new HashMap<>();
			if (key != null) {
				params.put(key, value);
			}
			// A null key sends null parameters instead of an empty map.
			sendRequest((cn.raltero.framework.request.RequestProcessor) processor, code, key == null ? null : params);
		}
	}

	private static String row(ListView list, int position, int id) {
		// getView without a view to recycle builds a fresh row for that position, so its text can
		// be read without laying the list out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void recommendedPostsFromTheStandInAreListed() throws Exception {
		SignIn.asLiWei();
		FeedScreen feed = Robolectric.buildActivity(FeedScreen.class).setup().get();
		feed.send(FeedApi.getApi(), 61001, "code", "5");
		waitFor(() -> feed.items.size() == 2);

		assertEquals(2, feed.list.getAdapter().getCount());
		assertEquals("小户型的三个收纳办法", row(feed.list, 0, CommunitySocialR.IdRes.pgc_three_content));
		// The praise total is read as the adapter formats it, not as a bare number.
		assertEquals("2.5万喜欢", row(feed.list, 0, CommunitySocialR.IdRes.parise_total));
		assertEquals("小区花园的樱花开了", row(feed.list, 1, CommunitySocialR.IdRes.pgc_one_small_content));
	}

	@Test
	public void aRecommendedBatchIsKeptAndComesBackAsAPage() throws Exception {
		SignIn.asLiWei();
		FeedScreen feed = Robolectric.buildActivity(FeedScreen.class).setup().get();
		feed.send(FeedApi.getApi(), 61003, null, null);
		waitFor(() -> feed.pageAnswers == 1);
		// No batch has been kept yet, so the page answer holds null.
		assertNull(feed.pages);

		feed.send(FeedApi.getApi(), 61001, "code", "5");
		waitFor(() -> feed.items.size() == 2);
		feed.send(FeedApi.getApi(), 61003, null, null);
		waitFor(() -> feed.pageAnswers == 2);
		// After one batch of two, pages holds a single page whose first item is the first
		// recommended post.
		assertEquals(1, feed.pages.size());
		assertEquals("小户型的三个收纳办法", feed.pages.get(0).get(0).getTitle());
	}

	@Test
	public void aChannelShowsItsNameAndItsPosts() throws Exception {
		SignIn.asLiWei();
		ChannelDetailActivity channel = Robolectric.buildActivity(ChannelDetailActivity.class,
				new Intent("cn.raltero.uhome.action.CHANNEL_DETAIL").putExtra("extra_data1", "c2")).setup().get();
		ListView list = (ListView) channel.findViewById(CommunitySocialR.IdRes.channel_feed_list);
		// Waits for the channel's one post. The channel's name appears in the LButton title slot.
		waitFor(() -> list.getAdapter().getCount() == 1);

		assertEquals("家居收纳", ((TextView) channel.findViewById(CommunitySocialR.IdRes.LButton)).getText().toString());
		assertEquals("小户型的三个收纳办法", row(list, 0, CommunitySocialR.IdRes.pgc_three_content));
	}
}
