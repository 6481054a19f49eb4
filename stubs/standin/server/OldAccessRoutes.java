/*
 * The stand-in backend's door paths of the old generation (see StandInServer): the doors of the
 * user's community and opening one of those that open through the server (type 1), which is
 * logged.
 */
package standin.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class OldAccessRoutes {
	private static final String PATH = "uhomecp-app/v1/access/";

	static void register(StandInServer server) {
		server.route(PATH + "doors", false, (s, p, u) -> VisitorRoutes.doors(s, u));
		server.route(PATH + "open", false, (s, p, u) -> {
			JSONObject door = s.find("accessDoors", "id", p.get("doorId"));
			if (door == null || !u.optString("communityId").equals(door.optString("communityId"))) {
				throw new Failure("1", "门禁不存在");
			}
			if (door.optInt("type") != 1) {
				throw new Failure("1", "该门禁不能远程开启");
			}
			s.table("doorOpenings").put(new JSONObject().put("doorId", door.optInt("id")).put("userId", u.optString("userId"))
					.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
			return null;
		});
	}
}
