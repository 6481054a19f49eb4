/*
 * The stand-in backend's home-service paths (see StandInServer): a service and its provider, the
 * times still free, an order (its price less the bargain and the user's cards that it uses), and
 * paying it with the pay SDK's answer; the user's coupon cards, and the actions the app reports.
 * The home-service web page lists the services, each with the links that the app's web screen
 * takes to order it and to ask its provider.
 */
package standin.server;

import java.time.LocalDate;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class HomeServiceRoutes {
	private static final String PATH = "uhomecp-app/homeService/";

	static void register(StandInServer server) {
		server.route("h5/homeService/index.html", true, (s, p, u) -> {
			StringBuilder html = new StringBuilder("<html><head><title>家政服务</title></head><body><h3>家政服务</h3>");
			JSONArray services = s.table("hsServices");
			for (int i = 0; i < services.length(); i++) {
				JSONObject service = services.getJSONObject(i);
				JSONObject provider = s.find("hsProviders", "providerSid", service.optString("providerSid"));
				String query = "?providerSid=" + service.optString("providerSid") + "&serviceSid=" + service.optString("serviceSid")
						+ "&type=" + service.optString("goodsSid");
				html.append("<p>").append(service.optString("serviceName")).append(" · ").append(provider == null ? "" : provider.optString("name"))
						.append(" <a href=\"uhomeoc://homeservice.confirmOrder").append(query).append("\">预约</a>")
						.append(" <a href=\"uhomeoc://homeservice.counseling").append(query).append("\">咨询</a></p>");
			}
			return new StandInServer.Raw("text/html;charset=UTF-8", html.append("</body></html>").toString().getBytes("UTF-8"));
		});
		server.route(PATH + "serviceDetail", false, (s, p, u) -> {
			JSONObject service = new JSONObject(service(s, p.get("serviceSid")).toString());
			service.remove("times");
			return service;
		});
		server.route(PATH + "providerInfo", false, (s, p, u) -> {
			JSONObject provider = s.find("hsProviders", "providerSid", p.get("providerSid"));
			if (provider == null) {
				throw new Failure("1", "没有该服务商");
			}
			return provider;
		});
		server.route(PATH + "serviceTimes", false, (s, p, u) -> freeTimes(s, service(s, p.get("serviceSid"))));
		server.route(PATH + "createOrder", false, HomeServiceRoutes::createOrder);
		server.route(PATH + "orderDetail", false, (s, p, u) -> order(s, p, u));
		server.route(PATH + "payOrder", false, (s, p, u) -> {
			JSONObject order = order(s, p, u);
			if (order.optInt("state") == 1) {
				throw new Failure("1", "订单已支付");
			}
			return "out_trade_no=\"" + order.optString("orderSid") + "\"&subject=\"" + order.optString("serviceName")
					+ "\"&total_fee=\"" + order.optInt("payable") / 100.0 + "\"";
		});
		server.route(PATH + "payResult", false, (s, p, u) -> {
			JSONObject order = order(s, p, u);
			if (p.getOrDefault("resultStr", "").contains("resultStatus={9000}")) {
				order.put("state", 1);
			}
			return order;
		});
		server.route("uhomecp-app/coupon/myCoupons", false, (s, p, u) -> {
			JSONArray usable = new JSONArray();
			JSONArray cards = s.table("couponCards");
			for (int i = 0; i < cards.length(); i++) {
				JSONObject card = cards.getJSONObject(i);
				String only = card.optString("serviceSid");
				if (card.optString("userId").equals(u.optString("userId")) && card.optInt("status") == 1
						&& (only.isEmpty() || p.get("serviceSid") == null || only.equals(p.get("serviceSid")))) {
					usable.put(card);
				}
			}
			return usable;
		});
		server.route("uhomecp-app/action/report", false, (s, p, u) -> report(s, u, p.get("code")));
		server.route("uhomecp-app/action/reportBatch", false, (s, p, u) -> {
			for (String code : p.getOrDefault("codes", "").split(",")) {
				report(s, u, code);
			}
			return null;
		});
	}

	private static Object report(StandInServer s, JSONObject user, String code) throws Exception {
		s.table("actionReports").put(new JSONObject().put("userId", user.optString("userId")).put("code", code));
		return null;
	}

	private static JSONObject service(StandInServer s, String serviceSid) throws Exception {
		JSONObject service = s.find("hsServices", "serviceSid", serviceSid);
		if (service == null) {
			throw new Failure("1", "没有该服务");
		}
		return service;
	}

	/** The next three days, each with the service's times that no order has taken yet. */
	private static JSONArray freeTimes(StandInServer s, JSONObject service) throws Exception {
		JSONArray days = new JSONArray();
		for (LocalDate day = LocalDate.now(); days.length() < 3; day = day.plusDays(1)) {
			String date = day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth();
			JSONArray free = new JSONArray();
			JSONArray times = service.optJSONArray("times");
			for (int i = 0; times != null && i < times.length(); i++) {
				JSONObject time = times.getJSONObject(i);
				if (!taken(s, service.optString("serviceSid"), day + " " + time.optString("timeText"))) {
					free.put(time);
				}
			}
			days.put(new JSONObject().put("date", date).put("times", free));
		}
		return days;
	}

	private static boolean taken(StandInServer s, String serviceSid, String serviceTime) throws Exception {
		JSONArray orders = s.table("hsOrders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			if (serviceSid.equals(order.optString("serviceSid")) && serviceTime.equals(order.optString("serviceTime"))) {
				return true;
			}
		}
		return false;
	}

	/** Stores the order: its price less the bargain and what the user's cards take off. */
	private static Object createOrder(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		for (String name : new String[] { "serviceSid", "timesSid", "serviceTime", "name", "address", "tel" }) {
			if (p.getOrDefault(name, "").trim().isEmpty()) {
				throw new Failure("1", "缺少参数" + name);
			}
		}
		JSONObject service = service(s, p.get("serviceSid"));
		if (taken(s, p.get("serviceSid"), p.get("serviceTime"))) {
			throw new Failure("1", "该时间已被预约，请重新选择");
		}
		int payable = Math.max(0, service.optInt("price") - service.optInt("bargainPrice"));
		JSONArray discounts = new JSONArray(p.getOrDefault("disList", "[]"));
		for (int i = 0; i < discounts.length(); i++) {
			JSONObject use = discounts.getJSONObject(i);
			JSONObject card = s.find("couponCards", "cardId", use.optString("cardId"));
			if (card == null || !card.optString("userId").equals(user.optString("userId")) || card.optInt("status") != 1) {
				throw new Failure("1", "优惠券不可用");
			}
			int amount = Math.min(Math.min(use.optInt("amount"), card.optInt("amount")), payable);
			payable -= amount;
			if (card.optInt("type") == 3) {
				card.put("amount", card.optInt("amount") - amount);
			} else {
				card.put("status", 2);
			}
		}
		String orderSid = "HS" + (1001 + s.table("hsOrders").length());
		s.table("hsOrders").put(new JSONObject().put("orderSid", orderSid).put("userId", user.optString("userId"))
				.put("serviceSid", service.optString("serviceSid")).put("serviceName", service.optString("serviceName"))
				.put("serviceTime", p.get("serviceTime")).put("name", p.get("name")).put("tel", p.get("tel"))
				.put("address", p.get("address")).put("remark", p.getOrDefault("remark", ""))
				.put("payable", payable).put("state", payable > 0 ? 0 : 1));
		return new JSONObject().put("orderSid", orderSid).put("isPayFlag", payable > 0 ? 1 : 0);
	}

	private static JSONObject order(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONObject order = s.find("hsOrders", "orderSid", p.get("orderSid"));
		if (order == null || !order.optString("userId").equals(user.optString("userId"))) {
			throw new Failure("1", "没有该订单");
		}
		return order;
	}
}
