/*
 * Checks the community news screens under Robolectric against the backend rule's server:
 * NewActivity's pull-to-refresh list, the web page a tapped item opens, and NewDetailActivity's
 * web view. After each open or pull, the main looper is idled for a second and the list is then
 * polled. The later tests move items to another community on the server to see the next refresh
 * drop them.
 */
package com.welvaza.propertybaseservice.module.news.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.common.ui.WebH5Activity;
import com.welvaza.base.module.owner.ui.SignedInUser;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.propertybaseservice.AppResources;

import java.net.URL;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/**
	 * Builds a fresh row view for the given position from the adapter and reads its title.
	 */
	private static String title(ListView list, int row) {
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(AppResources.id.news_title)).getText().toString();
	}

	@Test
	public void theCommunitysNewsAreListedNewestFirstAndOneOpensOnItsPage() throws Exception {
		SignedInUser.signIn();
		NewActivity news = Robolectric.buildActivity(NewActivity.class, new Intent("cn.raltero.uhome.action.NEW")).setup().get();
		ListView list = ((PullToRefreshListView) news.findViewById(AppResources.id.refresh_list)).getRefreshableView();
		// the screen pulls to refresh a moment after it opens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("业主大会召开", title(list, 0));
		assertEquals("小区停水通知", title(list, 1));

		// The top row is the newest item, n2, and it opens WebH5Activity on the server's news page
		// with infoId=n2.
		list.performItemClick(null, 0, 0);
		Intent page = shadowOf(news).getNextStartedActivity();
		assertEquals(WebH5Activity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("params_url").startsWith(backend.server.url() + "h5/community-news-h5/"));
		assertTrue(page.getStringExtra("params_url").endsWith("infoId=n2"));

		// The detail screen gets the item id and title as extras and loads the same news page in
		// its web view for item n1.
		NewDetailActivity detail = Robolectric.buildActivity(NewDetailActivity.class,
				new Intent("cn.raltero.uhome.action.NEW_DETAIL").putExtra("extra_data1", "n1").putExtra("extra_data2", "停水")).setup().get();
		String loaded = shadowOf((WebView) detail.findViewById(AppResources.id.html_content)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(backend.server.url() + "h5/community-news-h5/?#/news/newsDetail?isHideHeader=1&infoId=n1&source="));
		// the stand-in's news page asks for the item named after its # as the list does
		String html = new String(new URL(loaded).openStream().readAllBytes(), "UTF-8");
		// The page is fetched straight from the server to check that it asks for its item by id.
		assertTrue(html.contains("news/list.json?ids="));
		// The right button opens a popup window.
		detail.findViewById(AppResources.id.RButton).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void newsGoneFromTheServerAreDroppedOnTheNextRefresh() throws Exception {
		SignedInUser.signIn();
		NewActivity news = Robolectric.buildActivity(NewActivity.class).setup().get();
		PullToRefreshListView refresh = news.findViewById(AppResources.id.refresh_list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The first refresh must have ended before the data changes, so the pull below starts a
		// new load.
		waitFor(() -> refresh.getRefreshableView().getAdapter().getCount() == 2 && !refresh.isPullRefreshing());
		// Moving n2 to community 102 takes it out of the signed-in user's list on the next load.
		backend.server.find("news", "id", "n2").put("communityId", "102");

		refresh.doPullRefreshing(true, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Only the item still in the user's community is left.
		waitFor(() -> refresh.getRefreshableView().getAdapter().getCount() == 1);
		assertEquals("小区停水通知", title(refresh.getRefreshableView(), 0));
	}

	@Test
	public void whenAllNewsAreGoneFromTheServerTheListEmpties() throws Exception {
		SignedInUser.signIn();
		NewActivity news = Robolectric.buildActivity(NewActivity.class).setup().get();
		PullToRefreshListView refresh = news.findViewById(AppResources.id.refresh_list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> refresh.getRefreshableView().getAdapter().getCount() == 2 && !refresh.isPullRefreshing());
		backend.server.find("news", "id", "n1").put("communityId", "102");
		backend.server.find("news", "id", "n2").put("communityId", "102");

		refresh.doPullRefreshing(true, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// An empty answer clears the rows instead of keeping the old ones.
		waitFor(() -> refresh.getRefreshableView().getAdapter().getCount() == 0);
	}
}
