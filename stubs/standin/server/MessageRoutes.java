/*
 * The stand-in backend's message paths (see StandInServer): the message centre's groups (those of
 * the user's area and the user's own, with their messages), the messages of a group (a service
 * number's notices, system messages, praises and comments addressed to the user, activity
 * notices), other users' names and pictures, the community's service number with its menu and
 * its excellent employees, and the user's invitation to the app with the neighbours it brought.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class MessageRoutes {
	static void register(StandInServer server) {
		// the messages of the groups of the user's area (a group of no province or city is everyone's),
		// of the service number of the user's community and of those addressed to the user
		server.route("uhomecp-im/v1/group/areaGroups", false, (s, p, u) -> {
			List<String> groups = new ArrayList<>();
			JSONArray areas = s.table("messageGroups");
			for (int i = 0; i < areas.length(); i++) {
				JSONObject area = areas.getJSONObject(i);
				String province = area.optString("provinceId"), city = area.optString("cityId");
				if ((province.isEmpty() || province.equals(p.get("provinceId"))) && (city.isEmpty() || city.equals(p.get("cityId")))) {
					groups.add(area.getString("groupId"));
				}
			}
			JSONObject number = s.find("serviceNumbers", "communityId", u.optString("communityId"));
			if (number != null) {
				groups.add(number.optString("groupId"));
			}
			JSONArray found = new JSONArray();
			JSONArray rows = s.table("groupMessages");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				if (u.getString("userId").equals(row.optString("toUserId")) || groups.contains(row.optString("groupId")) && !row.has("toUserId")) {
					found.put(row);
				}
			}
			return found;
		});
		server.route("uhomecp-im/v1/group/messageList", false, (s, p, u) -> {
			// a service number's group comes as "groupId|userId"
			String group = p.getOrDefault("groupId", "").split("\\|")[0];
			JSONArray found = new JSONArray();
			JSONArray rows = s.table("groupMessages");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				if (group.equals(row.optString("groupId"))
						&& (!row.has("toUserId") || u.getString("userId").equals(row.optString("toUserId")))) {
					found.put(row);
				}
			}
			return found;
		});
		server.route("uhomecp-sso/v1/userApp/info/getUsersByIds", false, (s, p, u) -> {
			List<String> ids = Arrays.asList(p.getOrDefault("ids", "").split(","));
			JSONArray found = new JSONArray();
			JSONArray users = s.table("users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				if (ids.contains(user.optString("userId"))) {
					found.put(new JSONObject().put("userId", user.optString("userId"))
							.put("nickname", user.optString("nickname")).put("ico", user.optString("ico")));
				}
			}
			return found;
		});
		server.route("uhomecp-app/share/inviteInfo", false, (s, p, u) -> {
			JSONObject invitation = new JSONObject(s.data.getJSONObject("invitation").toString());
			int invited = 0;
			JSONArray users = s.table("users");
			for (int i = 0; i < users.length(); i++) {
				if (u.getString("userId").equals(users.getJSONObject(i).optString("invitedBy"))) {
					invited++;
				}
			}
			return invitation.put("shareCode", "INV" + u.getString("userId")).put("inviteCount", invited)
					.put("shareUrl", invitation.getString("shareUrl") + "?code=INV" + u.getString("userId"));
		});
		server.route("bms-api/servicenbr/baseInfo", false, (s, p, u) ->
				s.find("serviceNumbers", "communityId", p.getOrDefault("communityId", u.optString("communityId"))));
		server.route("bms-api/servicenbr/menuList", false, (s, p, u) -> rows(s, "serviceNumberMenus", "serviceNumberId", p.get("serviceNumberId")));
		server.route("bms-api/digital/empeeList", false, (s, p, u) -> rows(s, "excellentEmployees", "introId", p.get("introId")));
	}

	private static JSONArray rows(StandInServer s, String table, String field, String value) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray rows = s.table(table);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString(field).equals(value)) {
				found.put(rows.getJSONObject(i));
			}
		}
		return found;
	}
}
