/*
 * Holds the helpers that other tests use to reach the home menus. call sends a Request through a
 * RequestProcessor and blocks until its listener answers, params builds the query map, and tabMenu
 * makes the two calls needed for one tab's sections. The tests check the bottom tabs' order and
 * the sections and widgets of the share tab. They also check that the version check follows a row
 * added to the backend's appVersions table. Each test signs in first.
 */
package com.welvaza.base.module.home;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.RequestListener;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.request.RequestProcessor;

import com.welvaza.base.common.request.CommunityRequest;
import com.welvaza.base.module.home.menu.HomeMenuController;
import com.welvaza.base.module.home.model.MenuItem;
import com.welvaza.base.module.home.model.MenuSection;
import com.welvaza.base.module.home.model.MenuWidget;
import com.welvaza.base.module.owner.model.VersionInfo;
import com.welvaza.base.module.owner.ui.SignedInUser;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.base.user.BottomMenuStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeMenusTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** Sends a request as the screens do and waits for its answer. */
	public static Response call(RequestProcessor processor, int actionId, Object data) throws Exception {
		// Holds the answer so the value the listener sets is visible to the waitFor check, even if
		// the two run on different threads.
		AtomicReference<Response> answer = new AtomicReference<>();
		Request request = new Request("test");
		// The id chooses which action the processor runs for this request.
		request.setId(actionId);
		request.setData(data);
		request.setListener(new RequestListener() {
			@Override
			public void onResponse(Request r, Response response) {
				answer.set(response);
			}

			@Override
			public void onError(Request r, Response response) {
				// Errors store their response too, so the wait ends either way and callers must
				// check the result themselves.
				answer.set(response);
			}
		});
		processor.process(request);
		// Blocks until the listener has stored an answer.
		waitFor(() -> answer.get() != null);
		return answer.get();
	}

	/** Loads the community's tabs as the main screen does, then the menu of one tab. */
	@SuppressWarnings("unchecked")
	public static ArrayList<MenuSection> tabMenu(String tab) throws Exception {
		// This call with both ids 0 must come first, because the next line reads the tab's menu
		// and settings ids from BottomMenuStore.
		call(HomeMenuController.getInstance(), 1090, params("0", "0"));
		Response answer = call(HomeMenuController.getInstance(), 1090, params(BottomMenuStore.getInstance().getTabMenuSid(tab),
				BottomMenuStore.getInstance().getTabSettingsId(tab)));
		// The unchecked cast holds only while this action's result data is a list of MenuSection.
		return (ArrayList<MenuSection>) answer.getResultData();
	}

	/**
	 * menuVersion and appCode are fixed; only the two ids vary between calls.
	 */
	public static HashMap<String, String> params(String menuSid, String settingsId) {
		HashMap<String, String> params = new HashMap<>();
		params.put("menuSid", menuSid);
		params.put("settingsId", settingsId);
		params.put("menuVersion", "1");
		params.put("appCode", "SEGI");
		return params;
	}

	/**
	 * Keeps list order, so assertions compare order as well as contents.
	 */
	static List<String> names(List<MenuItem> items) {
		List<String> names = new ArrayList<>();
		for (MenuItem item : items) {
			names.add(item.serviceName);
		}
		return names;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theTabsComeInTheirOrderAndEachTabsMenuBySectionAndWidget() throws Exception {
		SignedInUser.signIn();
		ArrayList<MenuSection> home = tabMenu("TAB_SHARE");
		// The result is read as the list of bottom tab items, which must come back in a fixed
		// order of five.
		ArrayList<MenuItem> tabs = (ArrayList<MenuItem>) call(HomeMenuController.getInstance(), 1091, null).getResultData();
		assertEquals(List.of("首页", "发现", "邻里", "消息", "我的"), names(tabs));

		// The share tab has five sections; the third one's first widget has code 20007 and four
		// icons, and the fourth one's has code 20011 and nine.
		assertEquals(5, home.size());
		MenuWidget icons = home.get(2).widgets.get(0);
		assertEquals("20007", icons.widgetCode);
		assertEquals(List.of("缴费", "快递", "春季集市", "更多服务"), names(icons.items));
		// a web page of the stand-in is named by its whole address; a menu with children keeps them
		assertEquals(backend.server.url() + "pages/advert/spring-fair.html", icons.items.get(2).action);
		assertEquals(List.of("访客通行", "问卷调查", "黄页", "社区活动"), names(icons.items.get(3).childItems));
		assertEquals("20011", home.get(3).widgets.get(0).widgetCode);
		assertEquals(9, home.get(3).widgets.get(0).items.size());
	}

	@Test
	public void theVersionCheckAnswersTheNewestVersionOnTheStandIn() throws Exception {
		SignedInUser.signIn();
		// Before anything is added the answer's id is 1; after a row with versionId 2 goes into
		// appVersions, the same call answers id 2 and name 2.0, so each call reads the table
		// afresh.
		assertEquals(1, ((VersionInfo) call(CommunityRequest.createRequest(), 1003, null).getResultData()).id);
		backend.server.table("appVersions").put(new JSONObject().put("clientType", "1").put("versionId", 2)
				.put("versionName", "2.0").put("versionMsg", "新版本").put("downloadUrl", "").put("mustUpdate", 0).put("updatetype", 2));
		VersionInfo newer = (VersionInfo) call(CommunityRequest.createRequest(), 1003, null).getResultData();
		assertEquals(2, newer.id);
		assertEquals("2.0", newer.name);
	}
}
