/*
 * The stand-in backend's paths of the other property services (see StandInServer): the monthly
 * parking card (a car's card, the fee of renewing it, the renewals paid), the community's news and
 * rating the staff. A renewal counts once its month card payment (PayRoutes' payments table, kind
 * "mooncard") has been answered paid: the card then runs to the payment's newExpDate.
 */
package standin.server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class PropertyServicesRoutes {
	private static final String CARD = "user-service/rest-api/v1/car-user-mgr/";
	private static final String NEWS = "community-app/rest-api/v1/news/";
	private static final String STAFF = "bms-api/empee/";

	static void register(StandInServer server) {
		server.route(CARD + "monthCardCars.json", false, (s, p, u) -> {
			Set<String> cars = new LinkedHashSet<>();
			JSONArray cards = s.table("monthCards");
			for (int i = 0; i < cards.length(); i++) {
				if (cards.getJSONObject(i).optString("userId").equals(u.optString("userId"))) {
					cars.add(cards.getJSONObject(i).optString("carNo"));
				}
			}
			return new JSONArray(cars);
		});
		server.route(CARD + "monthCardInfo.json", false, PropertyServicesRoutes::card);
		server.route(CARD + "monthCardFee.json", false, PropertyServicesRoutes::fee);
		server.route(CARD + "monthCardPayLog.json", false, PropertyServicesRoutes::renewals);
		server.route(NEWS + "ids.json", false, (s, p, u) -> {
			JSONArray ids = new JSONArray();
			for (JSONObject item : news(s, u)) {
				ids.put(item.optString("id"));
			}
			return ids;
		});
		server.route(NEWS + "list.json", false, (s, p, u) -> {
			List<String> wanted = Arrays.asList(p.getOrDefault("ids", "").split(","));
			JSONArray items = new JSONArray();
			for (JSONObject item : news(s, u)) {
				if (wanted.contains(item.optString("id"))) {
					items.put(item);
				}
			}
			return items;
		});
		// the news page reads the item's id from its address and asks for it as the news list does
		server.route("h5/community-news-h5/", true, (s, p, u) -> new StandInServer.Raw("text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<title>news</title></head><body><h3 id=\"title\"></h3><p id=\"time\"></p><p id=\"summary\"></p><script>"
				+ "var id = (location.hash.match(/infoId=([^&]*)/) || [])[1];"
				+ "fetch('/" + NEWS + "list.json?ids=' + encodeURIComponent(id)).then(function (r) { return r.json(); })"
				+ ".then(function (a) { var n = (a.data || [])[0]; if (n) { document.getElementById('title').textContent = n.title;"
				+ " document.getElementById('time').textContent = n.createTime; document.getElementById('summary').textContent = n.summary; } });"
				+ "</script></body></html>").getBytes(StandardCharsets.UTF_8)));
		server.route(STAFF + "activityList", false, PropertyServicesRoutes::activities);
		server.route(STAFF + "detail", false, (s, p, u) -> employee(s, u, activityOf(s, p.get("excellentEmpeeId")), p.get("excellentEmpeeId")));
		server.route(STAFF + "praise", false, (s, p, u) -> {
			String id = p.getOrDefault("excellentEmpeeId", "");
			activityOf(s, id);
			if (praised(s, u, id)) {
				throw new Failure("1", "已经赞过了");
			}
			s.table("praises").put(new JSONObject().put("userId", u.optString("userId")).put("excellentEmpeeId", id));
			return null;
		});
	}

	// ---- the month card

	/** The user's paid renewals of month cards, newest first. */
	private static List<JSONObject> paidRenewals(StandInServer s, JSONObject user) throws Exception {
		List<JSONObject> paid = new ArrayList<>();
		JSONArray payments = s.table("payments");
		for (int i = payments.length() - 1; i >= 0; i--) {
			JSONObject payment = payments.getJSONObject(i);
			if ("mooncard".equals(payment.optString("kind")) && payment.optBoolean("paid")
					&& payment.optString("userId").equals(user.optString("userId"))) {
				if (!payment.has("payDate")) {
					// the stand-in learns of the payment when it is first asked
					payment.put("payDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
				}
				paid.add(payment);
			}
		}
		return paid;
	}

	/** The date a card runs to: its own, or the latest a paid renewal gave it. */
	private static String validity(StandInServer s, JSONObject user, JSONObject card) throws Exception {
		String validity = card.optString("validity");
		for (JSONObject renewal : paidRenewals(s, user)) {
			if (renewal.optString("parkingPayField").equals(card.optString("parkingPayField"))
					&& renewal.optString("newExpDate").compareTo(validity) > 0) {
				validity = renewal.optString("newExpDate");
			}
		}
		return validity;
	}

	/** The user's card of a car in one car park (the first of the car when none is named), with the car parks it has cards in. */
	private static Object card(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		String seq = p.getOrDefault("communityParkingSeq", "");
		JSONObject found = null;
		JSONArray parkings = new JSONArray();
		JSONArray cards = s.table("monthCards");
		for (int i = 0; i < cards.length(); i++) {
			JSONObject card = cards.getJSONObject(i);
			if (card.optString("carNo").equals(p.get("carNo")) && card.optString("userId").equals(user.optString("userId"))) {
				parkings.put(new JSONObject().put("placeId", card.optString("parkingSeq")).put("parkingSeq", card.optString("parkingSeq"))
						.put("placeName", card.optString("parkingName")));
				if (found == null && (seq.isEmpty() || seq.equals(card.optString("parkingSeq")))) {
					found = card;
				}
			}
		}
		if (found == null) {
			throw new Failure("1", "未查询到该车辆的月卡");
		}
		return new JSONObject(found.toString()).put("validity", validity(s, user, found)).put("parkingList", parkings);
	}

	/** The fee of renewing a card for some months and the date it would then run to. */
	private static Object fee(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONObject card = s.find("monthCards", "parkingPayField", p.get("parkingPayField"));
		int months;
		try {
			months = Integer.parseInt(p.getOrDefault("cycleLength", ""));
		} catch (NumberFormatException e) {
			months = 0;
		}
		if (card == null || !card.optString("userId").equals(user.optString("userId")) || months <= 0) {
			throw new Failure("1", "缴费周期不正确");
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(format.parse(validity(s, user, card)));
		calendar.add(Calendar.MONTH, months);
		return new JSONObject().put("totalFee", new BigDecimal(card.optString("price")).multiply(BigDecimal.valueOf(months)).toPlainString())
				.put("discountFee", "0").put("newExpDate", format.format(calendar.getTime()));
	}

	private static Object renewals(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject renewal : paidRenewals(s, user)) {
			JSONObject card = s.find("monthCards", "parkingPayField", renewal.optString("parkingPayField"));
			list.put(new JSONObject().put("name", (card == null ? "" : card.optString("carNo") + " " + card.optString("cardTypeName"))
					+ " " + renewal.optString("cycleLength") + "个月").put("price", renewal.optString("paymentFee"))
					.put("date", renewal.optString("payDate")));
		}
		return list;
	}

	// ---- news

	/** The news of the user's community, newest first. */
	private static List<JSONObject> news(StandInServer s, JSONObject user) throws Exception {
		List<JSONObject> items = new ArrayList<>();
		JSONArray all = s.table("news");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("communityId").equals(user.optString("communityId"))) {
				items.add(all.getJSONObject(i));
			}
		}
		items.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
		return items;
	}

	// ---- rating the staff

	private static boolean praised(StandInServer s, JSONObject user, String employeeId) throws Exception {
		JSONArray praises = s.table("praises");
		for (int i = 0; i < praises.length(); i++) {
			JSONObject praise = praises.getJSONObject(i);
			if (praise.optString("userId").equals(user.optString("userId")) && praise.optString("excellentEmpeeId").equals(employeeId)) {
				return true;
			}
		}
		return false;
	}

	/** The activity that lists the employee. */
	private static JSONObject activityOf(StandInServer s, String employeeId) throws Exception {
		JSONArray activities = s.table("appraisingActivities");
		for (int i = 0; i < activities.length(); i++) {
			JSONArray employees = activities.getJSONObject(i).optJSONArray("empeeList");
			for (int j = 0; employees != null && j < employees.length(); j++) {
				if (employees.getJSONObject(j).optString("excellentEmpeeId").equals(employeeId)) {
					return activities.getJSONObject(i);
				}
			}
		}
		throw new Failure("1", "员工不存在");
	}

	/** An employee with the praises counted and whether the user may still praise (likeStatus 1) or has (0). */
	private static JSONObject employee(StandInServer s, JSONObject user, JSONObject activity, String employeeId) throws Exception {
		JSONArray employees = activity.getJSONArray("empeeList");
		for (int i = 0; i < employees.length(); i++) {
			JSONObject employee = employees.getJSONObject(i);
			if (employee.optString("excellentEmpeeId").equals(employeeId)) {
				int likes = 0;
				JSONArray praises = s.table("praises");
				for (int j = 0; j < praises.length(); j++) {
					if (praises.getJSONObject(j).optString("excellentEmpeeId").equals(employeeId)) {
						likes++;
					}
				}
				return new JSONObject(employee.toString()).put("likeNum", likes).put("likeStatus", praised(s, user, employeeId) ? 0 : 1);
			}
		}
		throw new Failure("1", "员工不存在");
	}

	/** A page of the activities of the user's community. */
	private static Object activities(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		int pageNo = Math.max(1, Integer.parseInt(p.getOrDefault("pageNo", "1")));
		int pageLimit = Math.max(1, Integer.parseInt(p.getOrDefault("pageLimit", "10")));
		List<JSONObject> mine = new ArrayList<>();
		JSONArray all = s.table("appraisingActivities");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("communityId").equals(user.optString("communityId"))) {
				mine.add(all.getJSONObject(i));
			}
		}
		JSONArray page = new JSONArray();
		for (int i = (pageNo - 1) * pageLimit; i < Math.min(mine.size(), pageNo * pageLimit); i++) {
			JSONObject activity = mine.get(i);
			JSONArray employees = new JSONArray();
			JSONArray list = activity.getJSONArray("empeeList");
			for (int j = 0; j < list.length(); j++) {
				employees.put(employee(s, user, activity, list.getJSONObject(j).optString("excellentEmpeeId")));
			}
			page.put(new JSONObject().put("activityId", activity.optInt("activityId")).put("activityName", activity.optString("activityName"))
					.put("empeeList", employees));
		}
		return new JSONObject().put("activityList", page).put("paginator", new JSONObject().put("pageNo", pageNo)
				.put("pageLimit", pageLimit).put("totalCount", mine.size()).put("totalPages", (mine.size() + pageLimit - 1) / pageLimit));
	}
}
