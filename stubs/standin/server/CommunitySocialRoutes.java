/*
 * The stand-in backend's paths for the neighbours' posts (see StandInServer): the community feed
 * and its channels, pictorials, the board's posts (questions, help posts, topics' posts) and their
 * answers, comments, praises and collects, topics, a user's page and posts, the report reasons and
 * reports, the headlines and the neighbours' posts, deleting one's comment or post, and a
 * pictorial's body page. Counts are counted from the stored rows, so a new comment or praise shows
 * on reloading; the hot comments are the most praised.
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
		server.route(CMS + "pictorial/detail", false, (s, p, u) -> new JSONObject().put("pictorial",
				pictorial(s, s.find("pictorials", "pictorialId", p.get("pictorialId")), u)));
		server.route(CMS + "pictorial/list", false, (s, p, u) -> page(p, rows(s, "pictorials", "pictorialId", null), "pictorialList"));
		server.route(CMS + "praiseAttent/save", false, CommunitySocialRoutes::praise);
		server.route(CMS + "praiseAttent/cancelPraiseOrCollect", false, (s, p, u) -> {
			JSONObject row = praiseOf(s, u, p);
			if (row == null) {
				throw new Failure("1", "取消失败");
			}
			remove(s.table("praises"), row);
			return null;
		});
		server.route(CMS + "api/v2/likeIt", false, (s, p, u) -> {
			JSONArray users = new JSONArray();
			for (JSONObject o : each(praises(s, p.get("objId"), p.get("objType"), "1"))) {
				JSONObject user = s.find("users", "userId", o.optString("userId"));
				users.put(new JSONObject().put("id", user.optString("userId")).put("icon", user.optString("ico")));
			}
			return new JSONObject().put("likeIt", users).put("likeItCount", String.valueOf(users.length()));
		});
		server.route(CMS + "comment/save", false, (s, p, u) -> new JSONObject().put("commentId",
				comment(s, p, u, p.get("commentContent")).optString("id")));
		server.route(CMS + "bbs/queryComments", false, CommunitySocialRoutes::comments);
		server.route(CMS + "api/v2/hotComment", false, CommunitySocialRoutes::hotComments);
		server.route(CMS + "api/v2/childComments", false, (s, p, u) -> new JSONObject().put("childComments", children(s, p.get("sourceCommentId"), u)));
		server.route(CMS + "api/v2/top", false, (s, p, u) -> new JSONObject().put("topic", rows(s, "topics", "top", "1")));
		server.route(CMS + "api/v2/hotTopic", false, (s, p, u) -> page(p, rows(s, "topics", "objId", null), "topic"));
		server.route(CMS + "api/v2/queryPictorialDetailById", false, (s, p, u) -> new JSONObject().put("model",
				s.find("topics", "objId", p.get("id"))));
		server.route(CMS + "api/v4/getLabelList", false, (s, p, u) -> new JSONObject()
				.put("askForHelp", rows(s, "helpLabels", "labelId", null)).put("provideHelp", rows(s, "helpLabels", "labelId", null)));
		server.route(CMS + "api/v2/queryUGCByUserId", false, CommunitySocialRoutes::userPosts);
		server.route(CMS + "quiz/save", false, CommunitySocialRoutes::newQuiz);
		server.route(CMS + "quiz/detail", false, (s, p, u) -> new JSONObject().put("quiz", quiz(s, quizRow(s, p.get("quizId")), u)));
		server.route(CMS + "quiz/topicJoinList", false, (s, p, u) -> {
			JSONArray list = new JSONArray();
			for (JSONObject o : each(rows(s, "quizzes", "objId", p.get("objId")))) {
				list.put(quiz(s, (JSONObject) o, u));
			}
			return page(p, list, "quizList");
		});
		server.route(CMS + "quiz/answerList", false, (s, p, u) -> {
			JSONArray answers = new JSONArray();
			for (JSONObject o : each(rows(s, "comments", "objId", p.get("quizId")))) {
				JSONObject c = o;
				JSONObject author = s.find("users", "userId", c.optString("userId"));
				answers.put(new JSONObject().put("id", c.optInt("id")).put("quizId", c.optInt("objId")).put("content", c.optString("content"))
						.put("userId", c.optInt("userId")).put("creator", author.optString("nickname")).put("communityName", c.optString("communityName"))
						.put("time", c.optString("time")).put("createTime", c.optString("time"))
						.put("praiseCount", praises(s, c.optString("id"), "3", "1").length()));
			}
			return page(p, answers, "answerList");
		});
		server.route(CMS + "quiz/answer", false, (s, p, u) -> {
			JSONObject quiz = quizRow(s, p.get("quizId"));
			Map<String, String> answer = new java.util.HashMap<>(p);
			answer.put("objId", quiz.optString("id"));
			answer.put("objType", quiz.optString("type"));
			return new JSONObject().put("id", comment(s, answer, u, p.get("answContent")).optString("id"));
		});
		server.route(CMS + "bbs/deleteComment", false, (s, p, u) -> {
			remove(s.table("comments"), own(s.find("comments", "id", p.get("objId")), u));
			return null;
		});
		server.route(CMS + "bbs/deleteJoinHistory", false, (s, p, u) -> {
			remove(s.table("quizzes"), own(s.find("quizzes", "id", p.get("objId")), u));
			return null;
		});
		server.route("h5/bbs/detail.html", true, (s, p, u) -> {
			JSONObject pictorial = s.find("pictorials", "pictorialId", p.get("id"));
			if (pictorial == null) {
				throw new Failure("1", "画报不存在");
			}
			return new StandInServer.Raw("text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
					+ pictorial.optString("pictorialTitle") + "</title></head><body><h3>" + pictorial.optString("pictorialTitle") + "</h3>"
					+ pictorial.optString("pictorialContent") + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
		});
		server.route(CMS + "bbs/queryNeighborhood", false, CommunitySocialRoutes::headlines);
		server.route(CMS + "api/v2/queryNeighborhoodMore", false, CommunitySocialRoutes::neighbourhood);
		server.route(CMS + "api/v2/queryComments", false, CommunitySocialRoutes::comments);
		server.route("uhomecp-sso/v3/userApp/userPage", false, (s, p, u) -> {
			JSONObject user = s.find("users", "userId", p.get("userId"));
			if (user == null) {
				throw new Failure("1", "用户不存在");
			}
			JSONObject community = s.find("communities", "communityId", user.optString("communityId"));
			return publicUser(s, user).put("introduction", user.optString("introduction"))
					.put("communityPrefix", community == null ? "" : "来自" + community.optString("cityName") + " ");
		});
	}

	/** The headlines: the board's posts, newest first, each with its kind (the post's type). */
	private static Object headlines(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONArray headlines = new JSONArray();
		for (JSONObject quiz : each(rows(s, "quizzes", "id", null))) {
			headlines.put(new JSONObject().put("objId", quiz.optString("id")).put("objType", quiz.optString("type"))
					.put("title", quiz.optString("title")).put("category", quiz.optInt("type")));
		}
		return new JSONObject().put("neighborhood", headlines);
	}

	private static java.util.List<JSONObject> each(JSONArray array) {
		java.util.List<JSONObject> rows = new java.util.ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			rows.add(array.optJSONObject(i));
		}
		return rows;
	}

	/** A page of a list as the app's paged answers give it: one page holding the whole list. */
	private static JSONObject page(Map<String, String> p, JSONArray list, String name) throws Exception {
		return new JSONObject().put("pageNo", 1).put("pageSize", list.length()).put("totalPage", 1)
				.put("totalSize", list.length()).put(name, list);
	}

	private static void remove(JSONArray table, JSONObject row) {
		for (int i = 0; i < table.length(); i++) {
			if (table.opt(i) == row) {
				table.remove(i);
				return;
			}
		}
	}

	/** The row, where the user wrote it. */
	private static JSONObject own(JSONObject row, JSONObject user) throws Exception {
		if (row == null || !row.optString("userId").equals(user.optString("userId"))) {
			throw new Failure("1", "只能删除自己发布的内容");
		}
		return row;
	}

	/** A thing's most praised comments (praised at least once), most praised first, three at most. */
	private static Object hotComments(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		java.util.List<JSONObject> hot = new java.util.ArrayList<>();
		for (JSONObject c : each(((JSONObject) comments(s, p, user)).getJSONArray("comments"))) {
			if (c.getJSONObject("comment").getInt("praiseCount") > 0) {
				hot.add(c);
			}
		}
		hot.sort((a, b) -> b.optJSONObject("comment").optInt("praiseCount") - a.optJSONObject("comment").optInt("praiseCount"));
		return new JSONObject().put("comments", new JSONArray(hot.subList(0, Math.min(3, hot.size()))));
	}

	/** What the app shows of a user beside a post. */
	private static JSONObject publicUser(StandInServer s, JSONObject user) throws Exception {
		JSONObject community = s.find("communities", "communityId", user.optString("communityId"));
		return new JSONObject().put("userId", user.optString("userId")).put("nickName", user.optString("nickname"))
				.put("icon", user.optString("ico")).put("avatarUrl", user.optString("ico")).put("sex", user.optString("sex"))
				.put("isAuth", 0).put("authType", 0)
				.put("communityName", community == null ? "" : community.optString("communityName"));
	}

	/** The praises (type "1") or collects ("2") of a thing. */
	private static JSONArray praises(StandInServer s, String objId, String objType, String type) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray all = s.table("praises");
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			if (row.optString("objId").equals(objId) && row.optString("objType").equals(objType) && row.optString("type").equals(type)) {
				found.put(row);
			}
		}
		return found;
	}

	private static JSONObject praiseOf(StandInServer s, JSONObject user, Map<String, String> p) throws Exception {
		for (JSONObject o : each(praises(s, p.get("objId"), p.get("objType"), p.get("type")))) {
			if (o.optString("userId").equals(user.optString("userId"))) {
				return o;
			}
		}
		return null;
	}

	private static Object praise(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		if (praiseOf(s, user, p) != null) {
			throw new Failure("1", "1".equals(p.get("type")) ? "只能赞一次" : "已收藏");
		}
		s.table("praises").put(new JSONObject().put("userId", user.optString("userId")).put("objId", p.get("objId"))
				.put("objType", p.get("objType")).put("type", p.get("type")));
		return null;
	}

	private static JSONObject pictorial(StandInServer s, JSONObject row, JSONObject user) throws Exception {
		if (row == null) {
			throw new Failure("1", "画报不存在");
		}
		String id = row.optString("pictorialId");
		JSONObject pictorial = new JSONObject(row.toString());
		pictorial.put("praiseTotal", praises(s, id, "1", "1").length());
		pictorial.put("isPraise", praiseOf(s, user, Map.of("objId", id, "objType", "1", "type", "1")) == null ? 0 : 1);
		pictorial.put("isCollect", praiseOf(s, user, Map.of("objId", id, "objType", "1", "type", "2")) == null ? 0 : 1);
		pictorial.put("commentTotal", rows(s, "comments", "objId", id).length());
		return pictorial;
	}

	/** Stores a comment (or an answer) by the user on the thing the parameters name. */
	static JSONObject comment(StandInServer s, Map<String, String> p, JSONObject user, String content) throws Exception {
		if (content == null || content.trim().isEmpty()) {
			throw new Failure("1", "请输入评论内容");
		}
		JSONArray comments = s.table("comments");
		JSONObject comment = new JSONObject().put("id", String.valueOf(8001 + comments.length()))
				.put("objId", p.getOrDefault("objId", p.get("parentObjId"))).put("objType", p.getOrDefault("objType", p.get("parentObjType")))
				.put("content", content).put("userId", user.optString("userId")).put("communityName", p.getOrDefault("communityName", ""))
				.put("time", String.valueOf(System.currentTimeMillis())).put("sourceCommentId", p.getOrDefault("sourceCommentId", "")).put("byReviewId", p.getOrDefault("byReviewId", ""));
		comments.put(comment);
		return comment;
	}

	private static JSONObject commentJson(StandInServer s, JSONObject c, JSONObject user) throws Exception {
		return new JSONObject().put("id", c.optString("id")).put("content", c.optString("content")).put("objId", c.optString("objId"))
				.put("objType", c.optString("objType")).put("time", c.optString("time")).put("communityName", c.optString("communityName"))
				.put("praiseCount", praises(s, c.optString("id"), "3", "1").length()).put("sourceCommentId", c.optString("sourceCommentId"))
				.put("isPraise", praiseOf(s, user, Map.of("objId", c.optString("id"), "objType", "3", "type", "1")) == null ? "0" : "1");
	}

	private static JSONArray children(StandInServer s, String commentId, JSONObject user) throws Exception {
		JSONArray found = new JSONArray();
		for (JSONObject o : each(rows(s, "comments", "sourceCommentId", commentId))) {
			JSONObject c = o, answered = answered(s, c);
			found.put(new JSONObject().put("user", publicUser(s, s.find("users", "userId", c.optString("userId"))))
					.put("comment", commentJson(s, c, user))
					.put("reviewUser", answered == null ? new JSONObject() : publicUser(s, s.find("users", "userId", answered.optString("userId")))));
		}
		return found;
	}

	/** The comment a reply answers: the one its byReviewId names, else the first of its thread. */
	static JSONObject answered(StandInServer s, JSONObject reply) throws Exception {
		JSONObject answered = s.find("comments", "id", reply.optString("byReviewId"));
		return answered != null ? answered : s.find("comments", "id", reply.optString("sourceCommentId"));
	}

	/** The comments on a thing (its replies inside them), newest first. */
	private static Object comments(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject o : each(rows(s, "comments", "objId", p.get("objId")))) {
			JSONObject c = o;
			if (!c.optString("sourceCommentId").isEmpty()) {
				continue;
			}
			list.put(new JSONObject().put("user", publicUser(s, s.find("users", "userId", c.optString("userId"))))
					.put("comment", commentJson(s, c, user).put("childComment", children(s, c.optString("id"), user))));
		}
		return page(p, list, "comments");
	}

	private static JSONObject quizRow(StandInServer s, String id) throws Exception {
		JSONObject quiz = s.find("quizzes", "id", id);
		if (quiz == null) {
			throw new Failure("1", "帖子不存在");
		}
		return quiz;
	}

	/** A post of the board with its author and counts, as the user sees it. */
	private static JSONObject quiz(StandInServer s, JSONObject row, JSONObject user) throws Exception {
		JSONObject quiz = new JSONObject(row.toString());
		JSONObject author = s.find("users", "userId", row.optString("userId"));
		String id = row.optString("id");
		quiz.put("nickName", author.optString("nickname")).put("userName", author.optString("nickname"))
				.put("userIcon", author.optString("ico")).put("sex", author.optString("sex"));
		int praised = praiseOf(s, user, Map.of("objId", id, "objType", kind(row), "type", "1")) == null ? 0 : 1;
		if ("5".equals(row.optString("type"))) {
			// a topic's post names its topic (its id and title as the post's detail reads them too), an activity's work its activity
			JSONObject topic = s.find("topics", "objId", row.optString("objId"));
			JSONObject act = s.find("actManage", "id", row.optString("objId"));
			quiz.put("urlTitle", topic != null ? topic.optString("title") : act == null ? "" : act.optString("title"));
			if (topic != null) {
				quiz.put("topicId", topic.optString("objId")).put("topicName", topic.optString("title"));
			}
		}
		quiz.put("praiseCount", praises(s, id, kind(row), "1").length()).put("praised", praised).put("praiseStatus", praised)
				.put("praiseState", praised).put("commentCount", rows(s, "comments", "objId", id).length());
		return quiz;
	}

	/** The kind a post is praised under, as the lists send it: its type, a topic's post ("5") that of a question ("2"). */
	private static String kind(JSONObject q) {
		return "5".equals(q.optString("type")) ? "2" : q.optString("type");
	}

	/** A new post of the board by the user, listed first afterwards: a topic's "5", one of the chat tab (quizTypeId "14") "4", else "2". */
	private static Object newQuiz(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		String content = p.get("quizContent");
		if (content == null || content.trim().isEmpty()) {
			throw new Failure("1", "请输入内容");
		}
		JSONArray quizzes = s.table("quizzes");
		String id = String.valueOf(6001 + quizzes.length());
		String topic = p.getOrDefault("objId", "");
		quizzes.put(new JSONObject().put("id", id).put("objId", topic).put("objType", p.getOrDefault("objType", ""))
				.put("type", !topic.isEmpty() ? "5" : "14".equals(p.get("quizTypeId")) ? "4" : "2").put("title", content).put("content", content)
				.put("images", p.getOrDefault("quizPic", "")).put("picUrls", p.getOrDefault("quizPic", ""))
				.put("quizTypeId", p.getOrDefault("quizTypeId", "")).put("organId", p.getOrDefault("organId", "")).put("userId", user.optString("userId"))
				.put("communityName", p.getOrDefault("communityName", "")).put("createTime", String.valueOf(System.currentTimeMillis()))
				.put("contact", p.getOrDefault("contactTel", "")).put("linkman", p.getOrDefault("contact", "")));
		return new JSONObject().put("id", id);
	}

	/** The posts a user wrote, newest first, as a page of the user's home page. */
	private static Object userPosts(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject q : each(rows(s, "quizzes", "userId", p.get("userId")))) {
			list.put(post(s, q).put("operatorType", q.optString("objId").isEmpty() ? "2" : "5"));
		}
		return page(p, list, "ugcList");
	}

	/** A post of the board as the lists of posts give it, with its counts. */
	private static JSONObject post(StandInServer s, JSONObject q) throws Exception {
		String id = q.optString("id");
		return new JSONObject().put("objId", id).put("objType", q.optString("type")).put("title", q.optString("title"))
				.put("content", q.optString("content")).put("time", Long.parseLong(q.optString("createTime")) / 1000)
				.put("communityName", q.optString("communityName"))
				.put("commentCount", String.valueOf(rows(s, "comments", "objId", id).length()))
				.put("praiseCount", praises(s, id, kind(q), "1").length());
	}

	/**
	 * The neighbours' posts, newest first, as many as asked: each with its author, its topic, whether
	 * the user praised it, its first three comments and how many more there are.
	 */
	private static Object neighbourhood(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		int limit = Integer.parseInt(p.getOrDefault("pageLimit", "10"));
		JSONArray list = new JSONArray();
		for (JSONObject q : each(rows(s, "quizzes", "id", null))) {
			if (list.length() == limit) {
				break;
			}
			String id = q.optString("id");
			JSONObject topic = s.find("topics", "objId", q.optString("objId"));
			JSONArray comments = ((JSONObject) comments(s, Map.of("objId", id), user)).getJSONArray("comments");
			JSONArray first = new JSONArray();
			for (int i = 0; i < Math.min(3, comments.length()); i++) {
				first.put(comments.get(i));
			}
			JSONObject model = post(s, q).put("operationType", q.optString("objId").isEmpty() ? "2" : "5")
					.put("subjectId", q.optString("objId")).put("subject", topic == null ? "" : topic.optString("title"))
					.put("isPraise", praiseOf(s, user, Map.of("objId", id, "objType", kind(q), "type", "1")) == null ? "0" : "1");
			list.put(new JSONObject().put("user", publicUser(s, s.find("users", "userId", q.optString("userId"))))
					.put("model", model).put("comment", first).put("more", comments.length() - first.length()));
		}
		return page(p, list, "neighborhood");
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
