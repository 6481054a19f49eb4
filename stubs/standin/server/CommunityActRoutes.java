/*
 * The stand-in backend's paths for the neighbours' activities (see StandInServer): the
 * community's activities, the user's own, a new activity, and the sign-ups. Activities are kept in
 * the table "activities", sign-ups in "actSignups" (the old screens' too, see OldNeighbourRoutes);
 * whether the user signed up and how many did is counted from the stored rows. Also the
 * community's shared rides (table "rides", the old screens' too), filtered by
 * who posted them, how recent they are and their issue time, 15 a page; and the idle goods that
 * neighbours offer (table "goods", newest first, of the user's community or of all communities of
 * its city), one's detail and its new status (2 sold out, 3 taken off, by its owner only) and their
 * categories ("goodsCategories"). And the activities the community runs
 * (table "actManage"): their list and detail with who signed up ("actJoins") and who praised them
 * ("actPraises"), signing up, and the daily sign-in ("actSigns", one a user and day; the days in a
 * row and the award of each day, the activity's "awards"). The lotteries ("lotteries", each with
 * its prizes and their stock, the free and all draws a user has a day and the points a paid draw
 * costs): a draw ("draws") wins the first prize still in stock, else none; the winners' news and
 * rankings come from the draws.
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class CommunityActRoutes {
	private static final String ACT = "community-app/activity/";

	static void register(StandInServer server) {
		server.route(ACT + "new-list.json", false, (s, p, u) -> list(s, u, false));
		server.route(ACT + "myList.json", false, (s, p, u) -> list(s, u, true));
		server.route(ACT + "saveActivity.json", false, CommunityActRoutes::create);
		server.route("community-app/ride/list.json", false, CommunityActRoutes::rides);
		server.route("cms-api/goods/save", false, CommunityActRoutes::offerGoods);
		server.route("cms-api/goods/list", false, CommunityActRoutes::goods);
		server.route("cms-api/goods/detail", false, (s, p, u) -> {
			JSONObject goods = new JSONObject(goods(s, p.get("goodsId")).toString());
			JSONObject owner = OldNeighbourRoutes.user(s, goods.optString("userId"));
			JSONObject community = s.find("communities", "communityId", goods.optString("communityId"));
			return goods.put("nickName", owner.optString("nickname")).put("avatar", owner.optString("ico")).put("sex", owner.optString("sex"))
					.put("areaName", community == null ? "" : community.optString("cityName"))
					.put("communityName", community == null ? "" : community.optString("communityName"));
		});
		server.route("cms-api/goods/updateStatus", false, (s, p, u) -> {
			JSONObject goods = goods(s, p.get("goodsId"));
			if (!goods.optString("userId").equals(u.optString("userId"))) {
				throw new Failure("1", "只能修改自己发布的物品");
			}
			goods.put("status", Integer.parseInt(AccountRoutes.required(p, "status")));
			return null;
		});
		server.route("cms-api/actManage/detail", false, CommunityActRoutes::actDetail);
		server.route("cms-api/actManage/joinStatus", false, (s, p, u) -> {
			JSONObject act = managed(s, p.get("actId"));
			JSONArray joins = CommunitySocialRoutes.rows(s, "actJoins", "actId", p.get("actId"));
			String status = joined(joins, u) ? "2" : "2".equals(act.optString("status")) ? "4" : "5";
			return new JSONObject().put("status", status).put("joinCount", joins.length());
		});
		server.route("cms-api/actManage/join", false, (s, p, u) -> {
			managed(s, p.get("actId"));
			if (joined(CommunitySocialRoutes.rows(s, "actJoins", "actId", p.get("actId")), u)) {
				throw new Failure("1", "您已报名");
			}
			if (p.get("userName") == null || p.get("userName").isEmpty() || p.get("userTel") == null || p.get("userTel").isEmpty()) {
				throw new Failure("1", "请填写姓名和电话");
			}
			s.table("actJoins").put(new JSONObject(p).put("userId", u.optString("userId")).put("status", "2"));
			return null;
		});
		server.route("cms-api/actManage/sign", false, (s, p, u) -> {
			managed(s, p.get("actId"));
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			for (JSONObject sign : each(CommunitySocialRoutes.rows(s, "actSigns", "actId", p.get("actId")))) {
				if (u.optString("userId").equals(sign.optString("userId")) && today.equals(sign.optString("date"))) {
					throw new Failure("1", "今天已签到");
				}
			}
			s.table("actSigns").put(new JSONObject().put("actId", p.get("actId")).put("userId", u.optString("userId")).put("date", today));
			return null;
		});
		server.route("cms-api/actManage/list", false, (s, p, u) -> {
			JSONArray list = new JSONArray();
			for (JSONObject act : each(s.table("actManage"))) {
				list.put(actDetail(s, Map.of("actId", act.optString("id")), u));
			}
			return new JSONObject().put("list", list);
		});
		server.route("cms-api/actManage/check", false, (s, p, u) -> {
			if (!"2".equals(managed(s, p.get("actId")).optString("status"))) {
				throw new Failure("1", "活动未在进行中");
			}
			return null;
		});
		server.route("cms-api/actManage/praise", false, (s, p, u) -> {
			managed(s, p.get("actId"));
			JSONArray praises = CommunitySocialRoutes.rows(s, "actPraises", "actId", p.get("actId"));
			if (joined(praises, u)) {
				throw new Failure("1", "您已赞过");
			}
			s.table("actPraises").put(new JSONObject().put("actId", p.get("actId")).put("userId", u.optString("userId")));
			return new JSONObject().put("praiseCount", String.valueOf(praises.length() + 1));
		});
		server.route("cms-api/actManage/browse", false, (s, p, u) -> {
			JSONObject act = managed(s, p.get("actId"));
			act.put("viewCount", act.optInt("viewCount") + 1);
			return null;
		});
		server.route("cms-api/actManage/signInfo", false, CommunityActRoutes::signInfo);
		server.route("cms-api/actManage/lotteryInfo", false, (s, p, u) -> lotteryInfo(s, lottery(s, p.get("lotteryId")), u));
		server.route("cms-api/actManage/lottery", false, CommunityActRoutes::draw);
		server.route("cms-api/actManage/uploadCheck", false, (s, p, u) -> {
			boolean sent = false;
			for (JSONObject work : each(CommunitySocialRoutes.rows(s, "quizzes", "objId", p.get("objId")))) {
				sent |= u.optString("userId").equals(work.optString("userId"));
			}
			return new JSONObject().put("isNeedConfirm", sent ? "1" : "0").put("tips", sent ? "您已上传过作品，确定再上传一次吗？" : "");
		});
		server.route("cms-api/goods/categoryList", false, (s, p, u) -> CommunitySocialRoutes.rows(s, "goodsCategories", "classifyId", p.get("classifyId")));
		// The kinds of goods the list's tabs show (the first, with no code, is all kinds); the kinds one can start
		// from an add menu, of the dictionary the menu names ("market_type" goods, "ugc_type" posts).
		server.route("cms-api/goods/kindTabs", false, (s, p, u) -> s.table("idleKinds"));
		server.route("cms-api/goods/kinds", false, (s, p, u) -> {
			JSONArray kinds = new JSONArray();
			for (JSONObject kind : each(s.table("addKinds"))) {
				if (kind.optString("dict").equals(p.get("code"))) {
					kinds.put(kind);
				}
			}
			return kinds;
		});
	}

	private static JSONObject goods(StandInServer s, String goodsId) throws Exception {
		JSONObject goods = s.find("goods", "goodsId", goodsId);
		if (goods == null) {
			throw new Failure("1", "该物品已下架");
		}
		return goods;
	}

	private static JSONObject managed(StandInServer s, String actId) throws Exception {
		JSONObject act = s.find("actManage", "id", actId);
		if (act == null) {
			throw new Failure("-3", "活动不存在");
		}
		return act;
	}

	private static boolean joined(JSONArray joins, JSONObject user) {
		for (JSONObject join : each(joins)) {
			if (user.optString("userId").equals(join.optString("userId"))) {
				return true;
			}
		}
		return false;
	}

	/** An activity's detail, with how many signed up and the pictures of the first nine. */
	private static Object actDetail(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONObject act = new JSONObject(managed(s, p.get("actId")).toString());
		JSONArray joins = CommunitySocialRoutes.rows(s, "actJoins", "actId", p.get("actId"));
		JSONArray pictures = new JSONArray();
		for (int i = 0; i < joins.length() && i < 9; i++) {
			pictures.put(s.find("users", "userId", joins.getJSONObject(i).optString("userId")).optString("ico"));
		}
		JSONArray praises = CommunitySocialRoutes.rows(s, "actPraises", "actId", p.get("actId"));
		return act.put("joinCount", joins.length()).put("joinUserImages", pictures).put("praiseCount", praises.length())
				.put("praiseStatus", joined(praises, user) ? "1" : "2");
	}

	/** The user's sign-in days in a row up to today (or yesterday, before today's), today's, and the award of each day. */
	private static Object signInfo(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONObject act = s.find("actManage", "relatedId", p.get("signId"));
		if (act == null) {
			throw new Failure("-3", "活动不存在");
		}
		java.util.Set<String> dates = new java.util.HashSet<>();
		for (JSONObject sign : each(CommunitySocialRoutes.rows(s, "actSigns", "actId", act.optString("id")))) {
			if (user.optString("userId").equals(sign.optString("userId"))) {
				dates.add(sign.optString("date"));
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		long day = System.currentTimeMillis();
		boolean today = dates.contains(format.format(new Date(day)));
		if (!today) {
			day -= 24 * 3600 * 1000L;
		}
		int days = 0;
		while (dates.contains(format.format(new Date(day - days * 24 * 3600 * 1000L)))) {
			days++;
		}
		return new JSONObject().put("signDays", days).put("todayStatus", today ? "1" : "0")
				.put("awardList", act.optJSONArray("awards") == null ? new JSONArray() : act.optJSONArray("awards"));
	}

	private static JSONObject lottery(StandInServer s, String lotteryId) throws Exception {
		JSONObject lottery = s.find("lotteries", "id", lotteryId);
		if (lottery == null) {
			throw new Failure("1", "抽奖不存在");
		}
		return lottery;
	}

	/** A lottery with the user's draws left today, who drew, the winners' news (newest first) and rankings (most prizes first). */
	private static JSONObject lotteryInfo(StandInServer s, JSONObject lottery, JSONObject user) throws Exception {
		JSONArray draws = CommunitySocialRoutes.rows(s, "draws", "lotteryId", lottery.optString("id"));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		java.util.Set<String> drew = new java.util.HashSet<>();
		java.util.Map<String, Integer> wins = new java.util.LinkedHashMap<>();
		JSONArray news = new JSONArray();
		int mineToday = 0;
		for (JSONObject draw : each(draws)) {
			drew.add(draw.optString("userId"));
			if (user.optString("userId").equals(draw.optString("userId")) && today.equals(draw.optString("date"))) {
				mineToday++;
			}
			if (!draw.optString("prizeName").isEmpty()) {
				String name = s.find("users", "userId", draw.optString("userId")).optString("nickname");
				news.put(new JSONObject().put("title", name).put("content", draw.optString("prizeName")).put("note", draw.optString("date")));
				wins.merge(name, 1, Integer::sum);
			}
		}
		java.util.List<java.util.Map.Entry<String, Integer>> ranked = new java.util.ArrayList<>(wins.entrySet());
		ranked.sort((a, b) -> b.getValue() - a.getValue());
		JSONArray rankings = new JSONArray();
		for (java.util.Map.Entry<String, Integer> e : ranked) {
			rankings.put(new JSONObject().put("title", e.getKey()).put("content", "中奖" + e.getValue() + "次").put("note", String.valueOf(rankings.length() + 1)));
		}
		return new JSONObject().put("lotteryType", lottery.optString("lotteryType")).put("costValue", lottery.optInt("costValue"))
				.put("thanksImage", lottery.optString("thanksImage")).put("prizeList", lottery.optJSONArray("prizes"))
				.put("joinNum", drew.size()).put("freeNum", Math.max(0, lottery.optInt("freeNum") - mineToday))
				.put("totalNum", Math.max(0, lottery.optInt("totalNum") - mineToday)).put("newsList", news).put("rankingList", rankings);
	}

	/** A draw: refused once the user's draws of the day are used up; wins the first prize still in stock, else none. */
	private static Object draw(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		if (!"2".equals(managed(s, p.get("actId")).optString("status"))) {
			throw new Failure("1", "活动未在进行中");
		}
		JSONObject lottery = lottery(s, p.get("lotteryId"));
		if (lotteryInfo(s, lottery, user).getInt("totalNum") <= 0) {
			throw new Failure("1", "您的抽奖次数已用完");
		}
		JSONObject won = null;
		for (JSONObject prize : each(lottery.getJSONArray("prizes"))) {
			if (won == null && prize.optInt("stock") > 0) {
				won = prize;
				prize.put("stock", prize.optInt("stock") - 1);
			}
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		s.table("draws").put(new JSONObject().put("lotteryId", lottery.optString("id")).put("userId", user.optString("userId"))
				.put("date", today).put("prizeName", won == null ? "" : won.optString("prizeName")));
		JSONObject left = lotteryInfo(s, lottery, user);
		JSONObject result = new JSONObject().put("freeNum", left.getInt("freeNum")).put("totalNum", left.getInt("totalNum"));
		if (won == null) {
			return result.put("prizeId", 0).put("failTip", "谢谢参与");
		}
		return result.put("prizeId", won.optInt("prizeId")).put("prizeName", won.optString("prizeName")).put("prizeImage", won.optString("prizeImage"));
	}

	private static Object offerGoods(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		if (p.get("title") == null || p.get("title").trim().isEmpty()) {
			throw new Failure("1", "请输入标题");
		}
		JSONArray table = s.table("goods");
		String now = String.valueOf(System.currentTimeMillis());
		table.put(new JSONObject().put("goodsId", String.valueOf(7001 + table.length())).put("userId", user.optInt("userId"))
				.put("nickName", user.optString("nickname")).put("communityId", user.optString("communityId"))
				.put("type", p.get("type")).put("title", p.get("title")).put("description", p.getOrDefault("description", ""))
				.put("images", p.getOrDefault("images", "")).put("price", p.getOrDefault("salePrice", ""))
				.put("rentPrice", p.getOrDefault("rentPrice", "")).put("changeCode", p.getOrDefault("changeCode", "0"))
				.put("status", 1).put("createTime", now));
		return null;
	}

	/** A page of the goods offered, of one kind or all ("typeId" empty); scopeId "1" is the whole city. */
	private static Object goods(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		String city = s.find("communities", "communityId", user.optString("communityId")).optString("cityName");
		JSONArray found = new JSONArray();
		for (JSONObject g : each(CommunitySocialRoutes.rows(s, "goods", "status", "1"))) {
			JSONObject community = s.find("communities", "communityId", g.optString("communityId"));
			boolean inScope = "1".equals(p.get("scopeId")) ? city.equals(community.optString("cityName"))
					: user.optString("communityId").equals(g.optString("communityId"));
			String type = p.get("typeId");
			if (inScope && (type == null || type.isEmpty() || type.equals(g.optString("type")))) {
				found.put(g);
			}
		}
		int pageNo = Integer.parseInt(p.getOrDefault("pageNo", "1"));
		int limit = Integer.parseInt(p.getOrDefault("pageLimit", "10"));
		JSONArray list = new JSONArray();
		for (int i = (pageNo - 1) * limit; i < found.length() && i < pageNo * limit; i++) {
			list.put(found.get(i));
		}
		return new JSONObject().put("currentPage", pageNo).put("totalPage", Math.max(1, (found.length() + limit - 1) / limit)).put("list", list);
	}

	private static JSONArray rides(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String since = "";
		if (p.get("days") != null && !p.get("days").isEmpty()) {
			since = format.format(new Date(System.currentTimeMillis() - Long.parseLong(p.get("days")) * 24 * 3600 * 1000));
		}
		JSONArray page = new JSONArray();
		for (JSONObject r : each(CommunitySocialRoutes.rows(s, "rides", "communityId", p.get("communityId")))) {
			r = new JSONObject(r.toString()).put("nickName", OldNeighbourRoutes.user(s, r.optString("userId")).optString("nickname"));
			String issued = r.optString("issueTime");
			boolean type = p.get("isHaveCare") == null || p.get("isHaveCare").isEmpty() || p.get("isHaveCare").equals(r.optString("type"));
			boolean newer = p.get("issueTime") == null || issued.compareTo(p.get("issueTime")) > 0;
			boolean older = p.get("moreTime") == null || issued.compareTo(p.get("moreTime")) < 0;
			if (type && newer && older && issued.compareTo(since) >= 0 && page.length() < Integer.parseInt(p.getOrDefault("pagination.pageSize", "15"))) {
				page.put(r);
			}
		}
		return page;
	}

	static java.util.List<JSONObject> each(JSONArray array) {
		java.util.List<JSONObject> rows = new java.util.ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			rows.add(array.optJSONObject(i));
		}
		return rows;
	}

	/** The activities of the user's community, or those the user started, as the lists read them. */
	private static JSONArray list(StandInServer s, JSONObject user, boolean own) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject a : each(CommunitySocialRoutes.rows(s, "activities", "activityGroup", user.optString("communityId")))) {
			if (own && !user.optString("userId").equals(a.optString("issuePerson"))) {
				continue;
			}
			JSONArray signups = CommunitySocialRoutes.rows(s, "actSignups", "serviceId", a.optString("serviceId"));
			boolean attends = false;
			for (JSONObject signup : each(signups)) {
				attends |= user.optString("userId").equals(signup.optString("userId"));
			}
			list.put(new JSONObject(a.toString()).put("isAttend", attends ? 1 : 0).put("activityNum", joinCount(s, a.optString("serviceId"))));
		}
		return list;
	}

	/** How many signed up for an activity: each sign-up counts its people (one where it names none). */
	static int joinCount(StandInServer s, String serviceId) throws Exception {
		int count = 0;
		for (JSONObject signup : each(CommunitySocialRoutes.rows(s, "actSignups", "serviceId", serviceId))) {
			count += signup.optInt("count", 1);
		}
		return count;
	}

	private static Object create(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		for (String field : new String[] {"name", "description", "startDate"}) {
			if (p.get(field) == null || p.get(field).trim().isEmpty()) {
				throw new Failure("1", "请填写好资料！");
			}
		}
		JSONArray table = s.table("activities");
		int id = 9001;
		for (JSONObject a : each(table)) {
			id = Math.max(id, a.optInt("serviceId") + 1);
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		table.put(new JSONObject(p).put("serviceId", id).put("issuePerson", user.optString("userId"))
				.put("activityGroup", user.optString("communityId")).put("status", 2).put("top", 0).put("version", 1)
				.put("issueTime", now).put("updateTime", now));
		return new JSONObject().put("serviceId", String.valueOf(id)).put("date", now);
	}
}
