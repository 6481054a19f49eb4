/*
 * The stand-in backend's home paths (see StandInServer): the community's menus (the bottom tabs,
 * each tab's sections, a menu's child menus), the newest version of the app, the device's push
 * registration and tags, the community's sign-in activity and a new user's red packet for
 * sharing the app, the kinds of the community's articles and the articles of a kind, and the recommended
 * topics and activities.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

final class HomeRoutes {
	static void register(StandInServer server) {
		// the menus under a menu ("0": the tabs), of the user's community, each with its child menus
		server.route("bms-api/menu-api/menuList2", false, (s, p, u) -> children(s, AccountRoutes.required(p, "menuSid"), u.optString("communityId")));
		server.route("uhomecp-app/version/latest", false, (s, p, u) -> {
			JSONObject newest = null;
			JSONArray rows = s.table("appVersions");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				if (row.optString("clientType").equals(p.get("clientType"))
						&& (newest == null || row.optInt("versionId") > newest.optInt("versionId"))) {
					newest = row;
				}
			}
			return newest;
		});
		server.route("uhomecp-im/v1/push/registerToken", false, (s, p, u) -> {
			s.table("pushTokens").put(new JSONObject().put("userId", u.optString("userId")).put("tokenCode", AccountRoutes.required(p, "tokenCode")));
			return null;
		});
		server.route("uhomecp-im/v1/push/tags", false, (s, p, u) -> new JSONArray().put("community_" + AccountRoutes.required(p, "communityId")));
		server.route("cms-api/actManage/signEntry", false, (s, p, u) -> {
			JSONObject sign = s.find("signActivities", "communityId", u.optString("communityId"));
			return sign != null ? sign : new JSONObject().put("status", "0");
		});
		server.route("cms-api/quiz/pgcTypeList", false, (s, p, u) -> new JSONObject().put("typeList", s.table("pgcTypes")));
		server.route("cms-api/feed/typeList", false, (s, p, u) -> new JSONObject().put("recommend",
				CommunitySocialRoutes.rows(s, "pgc", "pgcType", AccountRoutes.required(p, "pgcType"))));
		server.route("cms-api/api/v2/queryRecommend", false, (s, p, u) -> new JSONObject().put("pageNo", 1).put("totalPage", 1)
				.put("recommend", CommunitySocialRoutes.rows(s, "recommends", "id", null)));
		server.route("uhomecp-app/share/packet", false, (s, p, u) -> s.find("sharePackets", "userId", u.optString("userId")));
	}

	private static JSONArray children(StandInServer s, String menuSid, String communityId) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray rows = s.table("homeMenus");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (menuSid.equals(row.optString("parentMenuSid")) && communityId.equals(row.optString("communityId"))) {
				JSONObject menu = new JSONObject(row.toString());
				// a web page of this server is named by its path
				if (menu.optString("action").startsWith("/")) {
					menu.put("action", s.url() + menu.optString("action").substring(1));
				}
				JSONArray childList = children(s, row.optString("menuSid"), communityId);
				if (childList.length() > 0 && !menuSid.equals("0")) {
					menu.put("childList", childList);
				}
				found.put(menu);
			}
		}
		return found;
	}
}
