/*
 * The stand-in backend's paths of the old generation's neighbours (see StandInServer): the help
 * board's questions, the pictorials with their comments and praises, the activities and who joins
 * them, the swaps and who wants them, the shared rides and who sent their owners his interest.
 * The questions ("quizzes", their answers in "comments"), pictorials (their comments in
 * "comments", praised in "praises"), activities ("activities", who joins in "actSignups") and rides
 * are the new generation's tables, given here in the shape the old screens read.
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class OldNeighbourRoutes {
	private static final String BBS = "uhomecp-app/rest-api/v1/bbs/";
	private static final String ACT = "uhomecp-app/rest-api/v1/act/";
	private static final String EXCHANGE = "uhomecp-app/rest-api/v1/exchange/";
	private static final String RIDE = "uhomecp-app/rest-api/v1/ride/";

	static void register(StandInServer server) {
		server.route(BBS + "quizTypes.json", false, (s, p, u) -> s.table("quizTypes"));
		server.route(BBS + "quizPage.json", false, (s, p, u) -> page(p, quizzes(s, q -> q.optString("objId").isEmpty()
				&& q.optString("quizTypeId").equals(p.get("quizTypeId"))
				&& (p.getOrDefault("organId", "").isEmpty() || q.optString("organId").equals(p.get("organId"))))));
		server.route(BBS + "pictorialQuiz.json", false, (s, p, u) -> page(p, quizzes(s, q -> q.optString("objId").equals(p.get("objId")))));
		server.route(BBS + "myQuiz.json", false, (s, p, u) -> {
			List<String> answered = new ArrayList<>();
			for (JSONObject answer : rows(s, "comments", c -> c.optString("userId").equals(u.optString("userId")))) {
				answered.add(answer.optString("objId"));
			}
			return new JSONObject().put("helpedList", new JSONArray(quizzes(s, q -> answered.contains(q.optString("id")))))
					.put("seekHelpList", new JSONArray(quizzes(s, q -> q.optString("userId").equals(u.optString("userId")))));
		});
		server.route(BBS + "pictorials.json", false, (s, p, u) -> {
			List<JSONObject> pictorials = new ArrayList<>();
			for (JSONObject x : rows(s, "pictorials", x -> true)) {
				String id = x.optString("pictorialId");
				pictorials.add(new JSONObject().put("id", id).put("title", x.optString("pictorialTitle")).put("image", x.optString("img"))
						.put("createTime", x.optString("createTime")).put("browseCount", x.optInt("browseTotal"))
						.put("commentCount", rows(s, "comments", c -> c.optString("objId").equals(id) && c.optString("objType").equals("1")).size()));
			}
			return page(p, pictorials);
		});
		server.route(BBS + "comments.json", false, OldNeighbourRoutes::comments);
		server.route(BBS + "addComment.json", false, OldNeighbourRoutes::addComment);
		server.route(BBS + "praise.json", false, OldNeighbourRoutes::praise);

		server.route(ACT + "list.json", false, (s, p, u) -> new JSONObject().put("hasMore", false)
				.put("list", acts(s, a -> a.optString("activityGroup").equals(p.get("communityId")))));
		server.route(ACT + "detail.json", false, (s, p, u) -> act(s, act(s, p)));
		server.route(ACT + "canJoin.json", false, (s, p, u) -> {
			canJoin(s, act(s, p), u, 1);
			return null;
		});
		server.route(ACT + "join.json", false, OldNeighbourRoutes::join);
		server.route(ACT + "users.json", false, (s, p, u) -> {
			JSONArray joiners = new JSONArray();
			for (JSONObject join : CommunityActRoutes.each(CommunitySocialRoutes.rows(s, "actSignups", "serviceId", act(s, p).optString("serviceId")))) {
				JSONObject user = user(s, join.optString("userId"));
				joiners.put(new JSONObject().put("userId", join.optString("userId")).put("name", user.optString("nickname"))
						.put("avatarUrl", user.optString("ico")).put("count", join.optInt("count", 1)));
			}
			return joiners;
		});
		server.route(ACT + "stop.json", false, (s, p, u) -> {
			founded(act(s, p), u).put("status", 4);
			return null;
		});
		server.route(ACT + "edit.json", false, OldNeighbourRoutes::editAct);
		server.route(ACT + "delete.json", false, (s, p, u) -> {
			JSONObject act = founded(act(s, p), u);
			JSONArray acts = s.table("activities");
			for (int i = 0; i < acts.length(); i++) {
				if (acts.get(i) == act) {
					acts.remove(i);
				}
			}
			return null;
		});
		server.route(ACT + "founded.json", false, (s, p, u) -> acts(s, a -> a.optString("issuePerson").equals(u.optString("userId"))));
		server.route(ACT + "joined.json", false, (s, p, u) -> {
			List<String> joined = new ArrayList<>();
			for (JSONObject signup : rows(s, "actSignups", x -> x.optString("userId").equals(u.optString("userId")))) {
				joined.add(signup.optString("serviceId"));
			}
			return acts(s, a -> joined.contains(a.optString("serviceId")));
		});

		server.route(RIDE + "applied.json", false, (s, p, u) -> {
			JSONArray found = new JSONArray();
			for (JSONObject row : rows(s, "rides", r -> has(r.optJSONArray("appliers"), u))) {
				found.put(ride(s, row, u));
			}
			return found;
		});
		server.route(RIDE + "mine.json", false, (s, p, u) -> {
			JSONArray mine = new JSONArray();
			for (JSONObject row : rows(s, "rides", r -> r.optString("userId").equals(u.optString("userId")))) {
				mine.put(ride(s, row, u));
			}
			return mine;
		});
		server.route(RIDE + "publish.json", false, (s, p, u) -> {
			JSONArray rides = s.table("rides");
			int id = rides.length() == 0 ? 1 : rides.getJSONObject(rides.length() - 1).getInt("id") + 1;
			rides.put(new JSONObject().put("id", id).put("communityId", u.optString("communityId")).put("userId", u.optString("userId"))
					.put("name", AccountRoutes.required(p, "name")).put("route", AccountRoutes.required(p, "route"))
					.put("time", AccountRoutes.required(p, "time")).put("type", Integer.parseInt(AccountRoutes.required(p, "type")))
					.put("info", p.getOrDefault("info", "")).put("image", "")
					.put("issueTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("appliers", new JSONArray()));
			return null;
		});
		server.route(RIDE + "detail.json", false, (s, p, u) -> ride(s, ride(s, p), u));
		server.route(RIDE + "apply.json", false, (s, p, u) -> {
			JSONObject ride = ride(s, p);
			if (ride.optString("userId").equals(u.optString("userId"))) {
				throw new Failure("1", "这是您自己的行程");
			}
			if (!has(ride.optJSONArray("appliers"), u)) {
				ride.getJSONArray("appliers").put(new JSONObject().put("userId", u.optString("userId")).put("name", u.optString("nickname")));
			}
			return null;
		});

		server.route(EXCHANGE + "list.json", false, OldNeighbourRoutes::swaps);
		server.route(EXCHANGE + "mine.json", false, (s, p, u) -> swaps(s, u, rows(s, "swaps", x -> x.optString("userId").equals(u.optString("userId")))));
		server.route(EXCHANGE + "wanted.json", false, (s, p, u) -> swaps(s, u, rows(s, "swaps", x -> has(x.optJSONArray("wanters"), u))));
		server.route(EXCHANGE + "detail.json", false, (s, p, u) -> swap(s, u, swap(s, p)));
		server.route(EXCHANGE + "publish.json", false, (s, p, u) -> {
			int id = s.table("swaps").length() == 0 ? 1 : s.table("swaps").getJSONObject(s.table("swaps").length() - 1).getInt("id") + 1;
			s.table("swaps").put(describe(new JSONObject().put("id", id).put("communityId", u.optString("communityId"))
					.put("userId", u.optString("userId")).put("userName", u.optString("nickname")).put("userIcon", "")
					.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("wanters", new JSONArray()), p));
			return null;
		});
		server.route(EXCHANGE + "edit.json", false, (s, p, u) -> {
			describe(own(swap(s, p), u), p);
			return null;
		});
		server.route(EXCHANGE + "down.json", false, (s, p, u) -> {
			JSONObject swap = own(swap(s, p), u);
			JSONArray swaps = s.table("swaps");
			for (int i = 0; i < swaps.length(); i++) {
				if (swaps.get(i) == swap) {
					swaps.remove(i);
				}
			}
			return null;
		});
	}

	/** A ride as the user sees it: who offers it, applyStatus 1 where he sent its owner his interest. */
	private static JSONObject ride(StandInServer s, JSONObject row, JSONObject u) throws Exception {
		JSONObject owner = user(s, row.optString("userId"));
		return new JSONObject(row.toString()).put("joinName", owner.optString("nickname")).put("joinImage", owner.optString("ico"))
				.put("applyStatus", has(row.optJSONArray("appliers"), u) ? 1 : 0);
	}

	/** The user of the id, or none (no fields). */
	static JSONObject user(StandInServer s, String userId) throws Exception {
		JSONObject user = s.find("users", "userId", userId);
		return user == null ? new JSONObject() : user;
	}

	/** The questions that pass, newest first, as the old board reads them: who asked, when, how many answered. */
	private static List<JSONObject> quizzes(StandInServer s, Predicate<JSONObject> test) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject q : rows(s, "quizzes", test)) {
			JSONObject asker = user(s, q.optString("userId"));
			found.add(new JSONObject().put("id", q.optString("id")).put("quizTypeId", q.optString("quizTypeId"))
					.put("content", q.optString("content")).put("userId", q.optString("userId"))
					.put("nickName", asker.optString("nickname")).put("userIcon", asker.optString("ico"))
					.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(q.optString("createTime")))))
					.put("replyCount", rows(s, "comments", c -> c.optString("objId").equals(q.optString("id"))).size())
					.put("status", q.optInt("status")));
		}
		return found;
	}

	private static JSONObject ride(StandInServer s, Map<String, String> p) throws Exception {
		JSONObject ride = s.find("rides", "id", AccountRoutes.required(p, "id"));
		if (ride == null) {
			throw new Failure("1", "该行程不存在");
		}
		return ride;
	}

	/**
	 * The community's swaps, newest first: the ten newest after afterId (the list puts them on
	 * top), or the ten before beforeId (the list adds them below).
	 */
	private static Object swaps(StandInServer s, Map<String, String> p, JSONObject u) throws Exception {
		boolean newer = p.containsKey("afterId");
		String from = p.getOrDefault(newer ? "afterId" : "beforeId", "");
		List<JSONObject> found = rows(s, "swaps", x -> x.optString("communityId").equals(p.get("communityId"))
				&& (from.isEmpty() || (newer ? x.optInt("id") > Integer.parseInt(from) : x.optInt("id") < Integer.parseInt(from))));
		found = new ArrayList<>(found.subList(0, Math.min(10, found.size())));
		return swaps(s, u, found);
	}

	private static JSONArray swaps(StandInServer s, JSONObject u, List<JSONObject> rows) throws Exception {
		JSONArray found = new JSONArray();
		for (JSONObject row : rows) {
			found.put(swap(s, u, row));
		}
		return found;
	}

	/** A swap as the app reads it: its pictures' whole addresses, whether the user wants it, who does. */
	private static JSONObject swap(StandInServer s, JSONObject u, JSONObject row) throws Exception {
		JSONObject swap = new JSONObject(row.toString());
		for (int i = 1; i <= 3; i++) {
			String pic = swap.optString("pic" + i);
			swap.put("image" + i, pic.isEmpty() ? "" : s.url() + "pic" + pic);
		}
		swap.put("related", has(row.optJSONArray("wanters"), u) ? 1 : 0);
		return swap.put("userList", row.optJSONArray("wanters"));
	}

	private static JSONObject swap(StandInServer s, Map<String, String> p) throws Exception {
		JSONObject swap = s.find("swaps", "id", AccountRoutes.required(p, "id"));
		if (swap == null) {
			throw new Failure("1", "该物品已下架");
		}
		return swap;
	}

	private static JSONObject own(JSONObject swap, JSONObject u) throws Exception {
		if (!swap.optString("userId").equals(u.optString("userId"))) {
			throw new Failure("1", "只能修改自己发布的物品");
		}
		return swap;
	}

	/** The swap takes the form's name, price, description and pictures; all but the pictures are needed. */
	private static JSONObject describe(JSONObject swap, Map<String, String> p) throws Exception {
		return swap.put("name", AccountRoutes.required(p, "name")).put("price", AccountRoutes.required(p, "price"))
				.put("detail", AccountRoutes.required(p, "detail")).put("pic1", p.getOrDefault("pic1", ""))
				.put("pic2", p.getOrDefault("pic2", "")).put("pic3", p.getOrDefault("pic3", ""));
	}

	private static JSONObject act(StandInServer s, Map<String, String> p) throws Exception {
		JSONObject act = s.find("activities", "serviceId", AccountRoutes.required(p, "id"));
		if (act == null) {
			throw new Failure("1", "活动不存在");
		}
		return act;
	}

	/** An activity as the old screens read it: its founder, how many joined and may join, its sign-up time and its time (pubTime). */
	private static JSONObject act(StandInServer s, JSONObject row) throws Exception {
		JSONObject founder = user(s, row.optString("issuePerson"));
		return new JSONObject().put("id", row.optInt("serviceId")).put("communityId", row.optString("activityGroup"))
				.put("name", row.optString("name")).put("info", row.optString("description")).put("imageUrl", row.optString("pic1"))
				.put("startTime", row.optString("startDate")).put("endTime", row.optString("endDate")).put("pubTime", row.optString("place"))
				.put("founderId", row.optString("issuePerson")).put("founder", founder.optString("nickname")).put("founderAvatar", founder.optString("ico"))
				.put("joinCount", CommunityActRoutes.joinCount(s, row.optString("serviceId"))).put("maxCount", row.optInt("personNum"))
				.put("totalCount", row.optInt("personNum")).put("status", row.optInt("status")).put("topType", row.optInt("top"));
	}

	private static JSONArray acts(StandInServer s, Predicate<JSONObject> test) throws Exception {
		JSONArray acts = new JSONArray();
		for (JSONObject row : rows(s, "activities", test)) {
			acts.put(act(s, row));
		}
		return acts;
	}

	private static boolean joined(StandInServer s, JSONObject act, JSONObject u) throws Exception {
		return has(CommunitySocialRoutes.rows(s, "actSignups", "serviceId", act.optString("serviceId")), u);
	}

	/** Whether the user is one of the people ({userId, name, ...}). */
	private static boolean has(JSONArray people, JSONObject u) {
		for (int i = 0; people != null && i < people.length(); i++) {
			if (people.optJSONObject(i).optString("userId").equals(u.optString("userId"))) {
				return true;
			}
		}
		return false;
	}

	/** An activity takes the user's application of count people while it is open, not over, not full and he is not in. */
	private static void canJoin(StandInServer s, JSONObject act, JSONObject u, int count) throws Exception {
		if (act.optInt("status") != 2 || act.optString("endDate").compareTo(now()) < 0) {
			throw new Failure("1", "活动已停止报名");
		}
		if (act.optInt("personNum") > 0 && CommunityActRoutes.joinCount(s, act.optString("serviceId")) + count > act.optInt("personNum")) {
			throw new Failure("1", "报名人数已满");
		}
		if (joined(s, act, u)) {
			throw new Failure("1", "您已报名");
		}
	}

	private static Object join(StandInServer s, Map<String, String> p, JSONObject u) throws Exception {
		JSONObject act = act(s, p);
		int count = Integer.parseInt(p.getOrDefault("count", "1"));
		canJoin(s, act, u, count);
		s.table("actSignups").put(new JSONObject().put("serviceId", act.optInt("serviceId")).put("userId", u.optString("userId"))
				.put("signStatus", 0).put("count", count));
		return null;
	}

	/** The activity, where the user founded it. */
	private static JSONObject founded(JSONObject act, JSONObject u) throws Exception {
		if (!act.optString("issuePerson").equals(u.optString("userId"))) {
			throw new Failure("1", "只有发起人可以修改活动");
		}
		return act;
	}

	private static Object editAct(StandInServer s, Map<String, String> p, JSONObject u) throws Exception {
		JSONObject act = founded(act(s, p), u);
		if (act.optInt("status") == 4) {
			throw new Failure("1", "该活动已停止报名，无法编辑");
		}
		// the old form's fields and the table's
		String[][] fields = { { "startTime", "startDate" }, { "endTime", "endDate" }, { "pubTime", "place" }, { "info", "description" }, { "imageUrl", "pic1" } };
		for (String[] field : fields) {
			act.put(field[1], p.getOrDefault(field[0], act.optString(field[1])));
		}
		act.put("name", AccountRoutes.required(p, "name")).put("personNum", Integer.parseInt(p.getOrDefault("totalCount", "0")));
		return null;
	}

	/** The table's rows that pass, newest (last added) first. */
	static List<JSONObject> rows(StandInServer s, String table, Predicate<JSONObject> test) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		JSONArray rows = s.table(table);
		for (int i = rows.length() - 1; i >= 0; i--) {
			if (test.test(rows.getJSONObject(i))) {
				found.add(rows.getJSONObject(i));
			}
		}
		return found;
	}

	/** The page that pageNo and pageSize name (10 a page where none is given). */
	static JSONObject page(Map<String, String> p, List<JSONObject> rows) throws Exception {
		int pageNo = Math.max(1, Integer.parseInt(p.getOrDefault("pageNo", "1")));
		int pageSize = Integer.parseInt(p.getOrDefault("pageSize", "10"));
		JSONArray list = new JSONArray();
		for (int i = (pageNo - 1) * pageSize; i < Math.min(rows.size(), pageNo * pageSize); i++) {
			list.put(rows.get(i));
		}
		return new JSONObject().put("pageNo", pageNo).put("totalPage", Math.max(1, (rows.size() + pageSize - 1) / pageSize)).put("list", list);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** An object's comments: the praised ones (most praised first, three at most) and a page of the newest. */
	private static Object comments(StandInServer s, Map<String, String> p, JSONObject u) throws Exception {
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject c : rows(s, "comments", x -> x.optString("objId").equals(p.get("objId")) && x.optString("objType").equals(p.get("objType")))) {
			all.add(comment(s, c));
		}
		List<JSONObject> hot = new ArrayList<>();
		for (JSONObject comment : all) {
			if (comment.optInt("praiseCount") > 0) {
				hot.add(comment);
			}
		}
		hot.sort((a, b) -> b.optInt("praiseCount") - a.optInt("praiseCount"));
		JSONObject page = page(p, all);
		return page.put("hotList", new JSONArray(hot.subList(0, Math.min(3, hot.size())))).put("newList", page.remove("list"));
	}

	/** A comment as the old screens read it: its author, its time, its praises and the comment it answers (byReviewId). */
	private static JSONObject comment(StandInServer s, JSONObject c) throws Exception {
		JSONObject author = user(s, c.optString("userId")), replied = CommunitySocialRoutes.answered(s, c);
		return new JSONObject().put("id", c.optString("id")).put("objId", c.optString("objId")).put("objType", c.optString("objType"))
				.put("content", c.optString("content")).put("userId", c.optString("userId")).put("creator", author.optString("nickname"))
				.put("userIcon", author.optString("ico"))
				.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(c.optString("time")))))
				.put("praiseCount", rows(s, "praises", x -> x.optString("objId").equals(c.optString("id")) && x.optString("objType").equals("3")
						&& x.optString("type").equals("1")).size())
				.put("byReviewId", replied == null ? "0" : replied.optString("id"))
				.put("byReviewNick", replied == null ? "" : user(s, replied.optString("userId")).optString("nickname"));
	}

	/** A new comment by the user; a reply is kept under the first comment of its thread, as the new screens keep one, with the comment it answers. The data is its id. */
	private static Object addComment(StandInServer s, Map<String, String> p, JSONObject u) throws Exception {
		String content = p.getOrDefault("commentContent", "").trim();
		if (content.isEmpty()) {
			throw new Failure("1", "评论内容不能为空");
		}
		AccountRoutes.required(p, "objId");
		AccountRoutes.required(p, "objType");
		JSONObject replied = s.find("comments", "id", p.getOrDefault("byReviewId", "0"));
		Map<String, String> comment = new HashMap<>(p);
		comment.put("sourceCommentId", replied == null ? "" : replied.optString("sourceCommentId").isEmpty() ? replied.optString("id") : replied.optString("sourceCommentId"));
		return Integer.parseInt(CommunitySocialRoutes.comment(s, comment, u, content).optString("id"));
	}

	/** The user praises an object once, a comment ("2") as the new screens praise one ("3"): its new praise's id, or 0 where he praised it before. */
	private static Object praise(StandInServer s, Map<String, String> p, JSONObject u) throws Exception {
		String objId = AccountRoutes.required(p, "objId"), objType = "2".equals(AccountRoutes.required(p, "objType")) ? "3" : p.get("objType");
		if (!rows(s, "praises", x -> x.optString("objId").equals(objId) && x.optString("objType").equals(objType) && x.optString("type").equals("1")
				&& x.optString("userId").equals(u.optString("userId"))).isEmpty()) {
			return 0;
		}
		s.table("praises").put(new JSONObject().put("userId", u.optString("userId")).put("objId", objId).put("objType", objType).put("type", "1"));
		return s.table("praises").length();
	}
}
