/*
 * The stand-in backend's conversation paths (see StandInServer): a message sent to a conversation
 * (a group whose id lists its members between "|") is stored; a member gets the messages not yet
 * delivered to them as new, once, and those delivered before as the history.
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class ImRoutes {
	private static final String PATH = "uhomecp-im/v1/message/";

	static void register(StandInServer server) {
		server.route(PATH + "send", false, ImRoutes::send);
		server.route(PATH + "newMessages", false, (s, p, u) -> messages(s, member(p, u), u, true));
		server.route(PATH + "history", false, (s, p, u) -> messages(s, member(p, u), u, false));
	}

	/** The conversation's id, where the user is one of its members. */
	private static String member(Map<String, String> p, JSONObject user) throws Exception {
		String groupId = p.getOrDefault("groupId", "");
		for (String part : groupId.split("\\|")) {
			if (part.equals(user.optString("userId"))) {
				return groupId;
			}
		}
		throw new Failure("1", "不在该会话中");
	}

	private static Object send(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		String groupId = member(p, user);
		if (p.getOrDefault("content", "").isEmpty()) {
			throw new Failure("1", "消息内容不能为空");
		}
		JSONArray all = s.table("messages");
		JSONObject message = new JSONObject().put("msgId", String.valueOf(1 + all.length())).put("groupId", groupId)
				.put("senderId", user.optString("userId")).put("sender", user.optString("nickname"))
				.put("content", p.get("content")).put("contentType", Integer.parseInt(p.getOrDefault("contentType", "1")))
				.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		// the sender has it already: delivered to them in their present round
		message.put("deliveredTo", new JSONObject().put(user.optString("userId"), state(s, groupId, user).optInt("round")));
		all.put(message);
		return shown(message);
	}

	/**
	 * The new messages (not yet delivered to the user: they are delivered now, in a new round), or
	 * the history (those delivered before). The screen asks for both at once, in either order: a
	 * history asked for after new messages leaves out that round.
	 */
	private static JSONArray messages(StandInServer s, String groupId, JSONObject user, boolean fresh) throws Exception {
		String userId = user.optString("userId");
		JSONObject state = state(s, groupId, user);
		int round = state.optInt("round");
		int last = round;
		if (fresh) {
			state.put("round", ++round).put("fresh", true);
		} else {
			last = state.optBoolean("fresh") ? round - 1 : round;
			state.put("fresh", false);
		}
		JSONArray found = new JSONArray();
		JSONArray all = s.table("messages");
		for (int i = 0; i < all.length(); i++) {
			JSONObject message = all.getJSONObject(i);
			if (!groupId.equals(message.optString("groupId"))) {
				continue;
			}
			if (message.optJSONObject("deliveredTo") == null) {
				message.put("deliveredTo", new JSONObject());
			}
			JSONObject delivered = message.getJSONObject("deliveredTo");
			if (fresh ? !delivered.has(userId) : delivered.has(userId) && delivered.getInt(userId) <= last) {
				if (fresh) {
					delivered.put(userId, round);
				}
				found.put(shown(message));
			}
		}
		return found;
	}

	/** Where the user stands in the conversation: the round of their last new messages. */
	private static JSONObject state(StandInServer s, String groupId, JSONObject user) throws Exception {
		String key = user.optString("userId") + "@" + groupId;
		JSONObject state = s.find("imRounds", "key", key);
		if (state == null) {
			state = new JSONObject().put("key", key).put("round", 0);
			s.table("imRounds").put(state);
		}
		return state;
	}

	private static JSONObject shown(JSONObject message) throws Exception {
		JSONObject shown = new JSONObject(message.toString());
		shown.remove("deliveredTo");
		return shown;
	}
}
