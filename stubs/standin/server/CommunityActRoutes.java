/*
 * The stand-in backend's paths for the neighbours' activities (see StandInServer): the
 * community's activities, the user's own, a new activity, and the sign-ups. Activities are kept in
 * the table "activities", sign-ups in "actSignups"; whether the user signed up and how many did is
 * counted from the stored rows. Also the community's shared rides (table "rides"), filtered by
 * who posted them, how recent they are and their issue time, 15 a page.
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class CommunityActRoutes {
	private static final String ACT = "community-app/activity/";

	static void register(StandInServer server) {
		server.route(ACT + "new-list.json", false, (s, p, u) -> list(s, u, false));
		server.route(ACT + "myList.json", false, (s, p, u) -> list(s, u, true));
		server.route(ACT + "saveActivity.json", false, CommunityActRoutes::create);
		server.route("community-app/ride/list.json", false, CommunityActRoutes::rides);
	}

	private static JSONArray rides(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String since = "";
		if (p.get("days") != null && !p.get("days").isEmpty()) {
			since = format.format(new Date(System.currentTimeMillis() - Long.parseLong(p.get("days")) * 24 * 3600 * 1000));
		}
		JSONArray page = new JSONArray();
		for (JSONObject r : each(CommunitySocialRoutes.rows(s, "rides", "communityId", p.get("communityId")))) {
			String issued = r.optString("issueTime");
			boolean type = p.get("isHaveCare") == null || p.get("isHaveCare").isEmpty() || p.get("isHaveCare").equals(r.optString("type"));
			boolean newer = p.get("issueTime") == null || issued.compareTo(p.get("issueTime")) > 0;
			boolean older = p.get("moreTime") == null || issued.compareTo(p.get("moreTime")) < 0;
			if (type && newer && older && issued.compareTo(since) >= 0 && page.length() < Integer.parseInt(p.getOrDefault("pagination.pageSize", "15"))) {
				page.put(r);
			}
		}
		return page;
	}

	static java.util.List<JSONObject> each(JSONArray array) {
		java.util.List<JSONObject> rows = new java.util.ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			rows.add(array.optJSONObject(i));
		}
		return rows;
	}

	/** The activities of the user's community, or those the user started, as the lists read them. */
	private static JSONArray list(StandInServer s, JSONObject user, boolean own) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject a : each(CommunitySocialRoutes.rows(s, "activities", "activityGroup", user.optString("communityId")))) {
			if (own && !user.optString("userId").equals(a.optString("issuePerson"))) {
				continue;
			}
			JSONArray signups = CommunitySocialRoutes.rows(s, "actSignups", "serviceId", a.optString("serviceId"));
			boolean attends = false;
			for (JSONObject signup : each(signups)) {
				attends |= user.optString("userId").equals(signup.optString("userId"));
			}
			list.put(new JSONObject(a.toString()).put("isAttend", attends ? 1 : 0).put("activityNum", signups.length()));
		}
		return list;
	}

	private static Object create(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		for (String field : new String[] {"name", "description", "startDate"}) {
			if (p.get(field) == null || p.get(field).trim().isEmpty()) {
				throw new Failure("1", "请填写好资料！");
			}
		}
		JSONArray table = s.table("activities");
		int id = 9001;
		for (JSONObject a : each(table)) {
			id = Math.max(id, a.optInt("serviceId") + 1);
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		table.put(new JSONObject(p).put("serviceId", id).put("issuePerson", user.optString("userId"))
				.put("activityGroup", user.optString("communityId")).put("status", 2).put("top", 0).put("version", 1)
				.put("issueTime", now).put("updateTime", now));
		return new JSONObject().put("serviceId", String.valueOf(id)).put("date", now);
	}
}
