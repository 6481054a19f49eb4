/*
 * The stand-in backend's parcel paths (see StandInServer): the signed-in user's parcels to collect
 * and those sent, one parcel, and the pick-up at the parcel locker, which marks it taken.
 */
package standin.server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class ExpressRoutes {
	private static final String PATH = "uhomecp-app/v1/express/";
	static final String TAKEN = "已取件";

	static void register(StandInServer server) {
		server.route(PATH + "receiveList", false, (s, p, u) -> list(s, u, "receive"));
		server.route(PATH + "sendList", false, (s, p, u) -> list(s, u, "send"));
		server.route(PATH + "detail", false, (s, p, u) -> parcel(s, u, p.get("id")));
		// the locker scans the pick-up code: it is no signed-in user
		server.route(PATH + "collect", true, ExpressRoutes::collect);
	}

	private static JSONArray list(StandInServer s, JSONObject user, String kind) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray all = s.table("expresses");
		for (int i = 0; i < all.length(); i++) {
			JSONObject parcel = all.getJSONObject(i);
			if (user.optString("userId").equals(parcel.optString("userId")) && kind.equals(parcel.optString("kind"))) {
				found.put(parcel);
			}
		}
		return found;
	}

	private static JSONObject parcel(StandInServer s, JSONObject user, String id) throws Exception {
		JSONObject parcel = s.find("expresses", "id", id);
		if (parcel == null || !user.optString("userId").equals(parcel.optString("userId"))) {
			throw new Failure("1", "快件不存在");
		}
		return parcel;
	}

	private static Object collect(StandInServer s, Map<String, String> p, JSONObject ignored) throws Exception {
		JSONObject parcel = s.find("expresses", "qrContent", p.get("qrContent"));
		if (parcel == null || !"receive".equals(parcel.optString("kind"))) {
			throw new Failure("1", "取件码无效");
		}
		if (TAKEN.equals(parcel.optString("status"))) {
			throw new Failure("1", "该快件已取走");
		}
		parcel.put("status", TAKEN);
		return parcel;
	}
}
