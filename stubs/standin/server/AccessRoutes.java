/*
 * The stand-in backend's door access paths (see StandInServer): the doors of the user's community,
 * opening a door through the server, the open records and failure reports that the app uploads,
 * and the elevator floors the user may call (an open the app reports as an action goes to
 * HomeServiceRoutes' action report).
 * The doors that the app reaches over the network itself get a DoorStandIn on loopback.
 */
package standin.server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class AccessRoutes {

	static void register(StandInServer server) throws Exception {
		DoorStandIn.startAll(server);
		server.route("door-restapi/v1/userapp/doorList", false, (s, p, u) -> doors(s, u));
		server.route("uhomecp-app/v1/userapp/opendoor/submit.json", false, AccessRoutes::open);
		server.route("door-restapi/v1/userapp/openhis/submit", false, (s, p, u) -> {
			JSONArray records = new JSONArray(p.getOrDefault("doorList", "[]"));
			for (int i = 0; i < records.length(); i++) {
				s.table("doorOpens").put(records.getJSONObject(i).put("userId", u.optString("userId")));
			}
			return null;
		});
		server.route("door-restapi/v1/userapp/workorder/submit", false, (s, p, u) -> {
			s.table("doorWorkOrders").put(new JSONObject(p).put("userId", u.optString("userId")));
			return null;
		});
		server.route("basic-data-api/rest-api/v1/customerElevGroupSetting/queryGroupFloorByUser", false, (s, p, u) -> {
			JSONObject group = s.find("elevatorGroups", "communityId", u.optString("communityId"));
			if (group == null) {
				throw new Failure("1", "本小区没有梯控");
			}
			return group;
		});
	}

	/** The doors of the user's community. */
	private static JSONArray doors(StandInServer s, JSONObject user) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray all = s.table("doors");
		for (int i = 0; i < all.length(); i++) {
			JSONObject door = all.getJSONObject(i);
			if (door.optString("communityId").equals(user.optString("communityId"))) {
				found.put(door);
			}
		}
		return found;
	}

	/**
	 * Opens a door of the user's community that the server reaches (an online common door), and
	 * records the open.
	 */
	private static Object open(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONObject door = s.find("doors", "doorId", p.get("doorId"));
		if (door == null || !door.optString("communityId").equals(user.optString("communityId"))) {
			throw new Failure("1", "没有这个门的开门权限");
		}
		if (!door.optBoolean("online", true)) {
			throw new Failure("-1", "门禁不在线");
		}
		s.table("doorOpens").put(new JSONObject().put("userId", user.optString("userId"))
				.put("doorId", p.get("doorId")).put("openStatus", "1"));
		return null;
	}
}
