/*
 * The stand-in backend's paths for the neighbours' posts (see StandInServer): the community feed
 * and its channels, the report reasons and reports.
 */
package standin.server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class CommunitySocialRoutes {
	private static final String CMS = "cms-api/";

	static void register(StandInServer server) {
		server.route(CMS + "feed/recommend", false, (s, p, u) -> new JSONObject().put("recommend", rows(s, "pgc", "slot", p.get("code"))));
		server.route(CMS + "feed/shareList", false, (s, p, u) -> new JSONObject().put("recommend", rows(s, "pgc", "slot", p.get("code"))));
		server.route(CMS + "channel/channelQuery", false, (s, p, u) -> new JSONObject()
				.put("channelDetail", s.find("channels", "id", p.get("channelId")))
				.put("recommend", rows(s, "pgc", "channelId", p.get("channelId"))).put("advIdent", "0"));
		server.route(CMS + "dictionaryList", false, (s, p, u) -> new JSONObject().put("resultList", rows(s, "dictionary", "type", p.get("type"))));
		server.route(CMS + "report/reportAdd", false, CommunitySocialRoutes::report);
	}

	/** The rows of a table whose field holds the value, newest first. */
	static JSONArray rows(StandInServer s, String table, String field, String value) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray all = s.table(table);
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject row = all.getJSONObject(i);
			if (value == null || value.equals(row.optString(field))) {
				found.put(row);
			}
		}
		return found;
	}

	private static Object report(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		if (s.find("dictionary", "code", p.get("reportReasonCode")) == null) {
			throw new Failure("1", "请选择举报原因");
		}
		JSONObject report = new JSONObject(p);
		report.put("informantId", user.optString("userId"));
		s.table("reports").put(report);
		return null;
	}
}
