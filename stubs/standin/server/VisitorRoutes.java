/*
 * The stand-in backend's visitor paths (see StandInServer): the numbers of visits and the doors a
 * pass may allow, issuing a pass with a new code, the passes issued and issuing one anew.
 */
package standin.server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class VisitorRoutes {
	private static final String PATH = "uhomecp-app/v1/visitor/";

	static void register(StandInServer server) {
		server.route(PATH + "numbers", false, (s, p, u) -> s.table("visitorNumbers"));
		server.route(PATH + "doors", false, (s, p, u) -> doors(s, u));
		server.route(PATH + "create", false, VisitorRoutes::create);
		server.route(PATH + "list", false, (s, p, u) -> {
			JSONArray mine = new JSONArray();
			JSONArray all = s.table("visitorPasses");
			for (int i = 0; i < all.length(); i++) {
				if (u.optString("userId").equals(all.getJSONObject(i).optString("userId"))) {
					mine.put(all.getJSONObject(i));
				}
			}
			return mine;
		});
		server.route(PATH + "reissue", false, (s, p, u) -> {
			JSONObject pass = s.find("visitorPasses", "id", p.get("sid"));
			if (pass == null || !u.optString("userId").equals(pass.optString("userId"))) {
				throw new Failure("1", "通行证不存在");
			}
			return pass.put("code", s.newDigits(6));
		});
	}

	/** The doors of the user's community. */
	static JSONArray doors(StandInServer s, JSONObject user) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray all = s.table("accessDoors");
		for (int i = 0; i < all.length(); i++) {
			if (user.optString("communityId").equals(all.getJSONObject(i).optString("communityId"))) {
				found.put(all.getJSONObject(i));
			}
		}
		return found;
	}

	private static Object create(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		for (String name : new String[] { "visitorName", "visitorTel", "allowableNum", "endTime", "doorIds" }) {
			if (p.get(name) == null || p.get(name).trim().isEmpty()) {
				throw new Failure("1", "缺少" + name);
			}
		}
		JSONArray doors = new JSONArray();
		StringBuilder names = new StringBuilder();
		JSONArray community = doors(s, user);
		for (String id : p.get("doorIds").split(",")) {
			for (int i = 0; i < community.length(); i++) {
				JSONObject door = community.getJSONObject(i);
				if (id.trim().equals(door.optString("id"))) {
					doors.put(new JSONObject().put("id", door.optInt("id")).put("name", door.optString("name")));
					names.append(names.length() > 0 ? "," : "").append(door.optString("name"));
				}
			}
		}
		if (doors.length() == 0) {
			throw new Failure("1", "请选择可通行的门");
		}
		JSONObject pass = new JSONObject().put("id", 700 + s.table("visitorPasses").length())
				.put("userId", user.optString("userId")).put("visitorName", p.get("visitorName"))
				.put("visitorTel", p.get("visitorTel")).put("allowableNum", Integer.parseInt(p.get("allowableNum")))
				.put("endTime", p.get("endTime")).put("doors", doors).put("doorNames", names.toString())
				.put("code", s.newDigits(6));
		s.table("visitorPasses").put(pass);
		return pass;
	}
}
