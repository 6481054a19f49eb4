/*
 * The stand-in backend's paths for the user's own things (see StandInServer): delivery addresses
 * (listed, added, edited, deleted, one of them the default), what the user collected, the
 * profile's changes (nickname, introduction, sex, profession, picture), a new phone number,
 * confirmed by the code sent to it, and the prizes the user won: listed by page, each prize's
 * details, and how the user takes it (the number to top up, the address to send it to), and a
 * winning notice with its prize's state.
 */
package standin.server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class OwnerRoutes {
	private static final String INFO = "uhomecp-sso/v1/userApp/info/";

	static void register(StandInServer server) {
		server.route(INFO + "getMyAddress", false, (s, p, u) -> mine(s, "addresses", u));
		server.route(INFO + "newAddAddress", false, (s, p, u) -> {
			JSONObject address = new JSONObject().put("id", nextId(s.table("addresses"))).put("userId", u.getString("userId"));
			s.table("addresses").put(address);
			fill(s, address, p, u);
			return new JSONObject().put("id", address.getInt("id"));
		});
		server.route(INFO + "updateAddAddress", false, (s, p, u) -> {
			fill(s, address(s, p, u), p, u);
			return null;
		});
		server.route(INFO + "deleteAddress", false, (s, p, u) -> {
			JSONObject address = address(s, p, u);
			JSONArray rows = s.table("addresses");
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i) == address) {
					rows.remove(i);
				}
			}
			// the first of the others becomes the default, as the list shows it
			JSONArray others = mine(s, "addresses", u);
			if (address.optInt("defaultType") == 1 && others.length() > 0) {
				others.getJSONObject(0).put("defaultType", 1);
			}
			return null;
		});
		server.route(INFO + "setDefaultAddress", false, (s, p, u) -> {
			makeDefault(s, address(s, p, u), u);
			return null;
		});
		server.route("act-api/activityInfo/queryWinnerRecordByUser", false, OwnerRoutes::prizes);
		server.route("act-api/activityInfo/queryWinnerRecordDetail", false, (s, p, u) ->
				new JSONObject().put("winnerDetail", prize(s, p, u)));
		server.route("act-api/actvityBehavior/submitRechargeTel", false, (s, p, u) -> {
			if (!p.getOrDefault("rechargeTel", "").matches("\\d{11}")) {
				throw new Failure("1", "手机号格式错误");
			}
			prize(s, p, u).put("rechargeTel", p.get("rechargeTel")).put("sendStatus", "1");
			return null;
		});
		server.route("act-api/actvityBehavior/updateAddr", false, (s, p, u) -> {
			prize(s, p, u).put("reciveName", p.get("reciveName")).put("reciveTel", p.get("reciveTel"))
					.put("reciveAddr", p.get("reciveAddr")).put("sendStatus", "1");
			return null;
		});
		server.route("cms-api/notice/appNoticeDetails", false, (s, p, u) -> {
			JSONObject notice = s.find("notices", "noticeId", p.get("noticeId"));
			JSONObject prize = notice == null ? null : s.find("prizes", "winnerId", notice.optString("recordId"));
			// a prize's notice tells its prize's state: "1" while it waits to be taken, "2" once sent
			return prize == null ? notice : new JSONObject(notice.toString()).put("status", "1".equals(prize.optString("sendStatus")) ? "2" : "1");
		});
		server.route(INFO + "updateUserInfo", false, OwnerRoutes::updateProfile);
		server.route("bms-api/base/profession/list", true, (s, p, u) -> s.table("professions"));
		server.route("bms-api/message/getCompleteInformation", false, (s, p, u) -> new JSONObject().put("completeInformation", s.data.optString("completeInformationReward")));
		server.route("uhomecp-sso/v1/userApp/changeTelByOldTel", false, OwnerRoutes::changeTel);
		server.route("cms-api/praiseAttent/findCollectList", false, (s, p, u) ->
				new JSONObject().put("collectList", "1".equals(p.getOrDefault("pageNo", "1")) ? mine(s, "collections", u) : new JSONArray()));
	}

	/** Changes to the profile: the fields sent are kept, a profession by its id with its name. */
	private static Object updateProfile(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		if (p.containsKey("nickname") && p.get("nickname").trim().isEmpty()) {
			throw new Failure("1", "用户昵称不能为空");
		}
		for (String field : new String[] {"nickname", "desc", "sex", "ico"}) {
			if (p.containsKey(field)) {
				user.put(field, p.get(field));
			}
		}
		if (p.containsKey("job")) {
			JSONArray groups = s.table("professions");
			for (int i = 0; i < groups.length(); i++) {
				JSONArray children = groups.getJSONObject(i).getJSONArray("childList");
				for (int j = 0; j < children.length(); j++) {
					if (children.getJSONObject(j).getString("professionId").equals(p.get("job"))) {
						user.put("job", p.get("job")).put("jobName", children.getJSONObject(j).getString("professionName"));
						return null;
					}
				}
			}
			throw new Failure("1", "职业不存在");
		}
		return null;
	}

	/** The user's number changes to the new one, whose SMS code confirms it. */
	private static Object changeTel(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		String newTel = p.getOrDefault("newTel", "");
		if (!user.getString("tel").equals(p.get("oldTel"))) {
			throw new Failure("1", "原手机号不正确");
		}
		String code = s.smsCodes.get(newTel);
		if (code == null || !code.equals(p.get("smsCode"))) {
			throw new Failure("1", "验证码错误");
		}
		if (s.find("users", "tel", newTel) != null) {
			throw new Failure("1", "该手机号已注册");
		}
		s.smsCodes.remove(newTel);
		user.put("tel", newTel);
		return null;
	}

	/** A page of the user's prizes, with where the page stands. */
	private static Object prizes(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONArray all = mine(s, "prizes", user);
		int limit = Integer.parseInt(p.getOrDefault("pageLimit", "15"));
		int page = Integer.parseInt(p.getOrDefault("pageNo", "1"));
		int pages = Math.max(1, (all.length() + limit - 1) / limit);
		JSONArray records = new JSONArray();
		for (int i = (page - 1) * limit; i < Math.min(all.length(), page * limit); i++) {
			records.put(all.getJSONObject(i));
		}
		return new JSONObject().put("winnerRecords", records).put("paginator", new JSONObject().put("page", page)
				.put("limit", limit).put("totalCount", all.length()).put("totalPages", pages)
				.put("hasNextPage", page < pages).put("nextPage", Math.min(page + 1, pages)).put("slider", new JSONArray()));
	}

	private static JSONObject prize(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONObject prize = s.find("prizes", "winnerId", p.get("winnerId"));
		if (prize == null || !user.getString("userId").equals(prize.optString("userId"))) {
			throw new Failure("1", "中奖记录不存在");
		}
		return prize;
	}

	/** The rows of a table that belong to the user. */
	static JSONArray mine(StandInServer s, String table, JSONObject user) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray rows = s.table(table);
		for (int i = 0; i < rows.length(); i++) {
			if (user.getString("userId").equals(rows.getJSONObject(i).optString("userId"))) {
				found.put(rows.getJSONObject(i));
			}
		}
		return found;
	}

	static int nextId(JSONArray rows) throws Exception {
		int id = 0;
		for (int i = 0; i < rows.length(); i++) {
			id = Math.max(id, rows.getJSONObject(i).optInt("id"));
		}
		return id + 1;
	}

	private static JSONObject address(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONObject address = s.find("addresses", "id", p.get("id"));
		if (address == null || !user.getString("userId").equals(address.optString("userId"))) {
			throw new Failure("1", "地址不存在");
		}
		return address;
	}

	private static void fill(StandInServer s, JSONObject address, Map<String, String> p, JSONObject user) throws Exception {
		for (String field : new String[] {"address", "contactName", "contactPhone"}) {
			if (p.getOrDefault(field, "").isEmpty()) {
				throw new Failure("1", "请填写完整的地址");
			}
		}
		address.put("userAddress", p.get("address")).put("contactName", p.get("contactName"))
				.put("contactPhone", p.get("contactPhone"));
		if ("1".equals(p.get("isDefault"))) {
			makeDefault(s, address, user);
		} else if (!address.has("defaultType") || "0".equals(p.get("isDefault"))) {
			address.put("defaultType", 0);
		}
	}

	private static void makeDefault(StandInServer s, JSONObject address, JSONObject user) throws Exception {
		JSONArray rows = mine(s, "addresses", user);
		for (int i = 0; i < rows.length(); i++) {
			rows.getJSONObject(i).put("defaultType", rows.getJSONObject(i) == address ? 1 : 0);
		}
	}
}
