/*
 * The stand-in backend's paths of the old generation's common screens (see StandInServer): the
 * suggestions and their replies.
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class OldCommonRoutes {
	private static final String SUGGEST = "uhomecp-app/rest-api/v1/couster-suggest/";

	static void register(StandInServer server) {
		server.route(SUGGEST + "save.json", false, OldCommonRoutes::saveSuggestion);
		server.route(SUGGEST + "list.json", false, (s, p, u) -> new JSONObject().put("result", mine(s, "suggestions", u)));
		server.route(SUGGEST + "detail.json", false, (s, p, u) -> suggestion(s, p, u));
		server.route(SUGGEST + "replay.json", false, (s, p, u) -> {
			suggestion(s, p, u).getJSONArray("cousterSuggestReplys").put(new JSONObject().put("userType", 1)
					.put("userId", u.optString("userId")).put("userName", u.optString("nickname"))
					.put("context", AccountRoutes.required(p, "context")));
			return null;
		});
	}

	private static Object saveSuggestion(StandInServer s, Map<String, String> p, JSONObject u) throws Exception {
		JSONObject suggestion = new JSONObject().put("sugId", s.table("suggestions").length() + 1)
				.put("userId", u.optString("userId")).put("type", p.getOrDefault("type", ""))
				.put("context", AccountRoutes.required(p, "context")).put("createDate", now())
				.put("cousterSuggestReplys", new JSONArray());
		s.table("suggestions").put(suggestion);
		return null;
	}

	/** The user's own suggestion that the parameters name. */
	private static JSONObject suggestion(StandInServer s, Map<String, String> p, JSONObject u) throws Exception {
		JSONObject suggestion = s.find("suggestions", "sugId", p.get("sugId"));
		if (suggestion == null || !suggestion.optString("userId").equals(u.optString("userId"))) {
			throw new Failure("1", "意见不存在");
		}
		return suggestion;
	}

	/** The rows of a table that belong to the user. */
	static JSONArray mine(StandInServer s, String table, JSONObject u) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray rows = s.table(table);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString("userId").equals(u.optString("userId"))) {
				found.put(rows.getJSONObject(i));
			}
		}
		return found;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
