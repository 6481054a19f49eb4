/*
 * The stand-in backend's shopping paths (see StandInServer): the business circle's sellers, their
 * foods and discounts; the pay page of a shop order.
 */
package standin.server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class ShoppingRoutes {
	private static final String BUSINESS = "uhomecp-app/v1/business/";

	static void register(StandInServer server) {
		server.route(BUSINESS + "sellers", false, (s, p, u) -> inCommunity(s, "sellers", u));
		server.route(BUSINESS + "discounts", false, ShoppingRoutes::discounts);
		server.route(BUSINESS + "seller", false, ShoppingRoutes::seller);
		server.route(BUSINESS + "item", false, ShoppingRoutes::item);
		// the pay page is opened by its link in a web view, which carries no session
		server.route("uhomecp-app/v1/pay/page", true, ShoppingRoutes::payPage);
	}

	/** The rows of the table in the user's community. */
	private static JSONArray inCommunity(StandInServer s, String table, JSONObject user) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray all = s.table(table);
		for (int i = 0; i < all.length(); i++) {
			if (user.optString("communityId").equals(all.getJSONObject(i).optString("communityId"))) {
				found.put(all.getJSONObject(i));
			}
		}
		return found;
	}

	private static JSONArray discounts(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray sellers = inCommunity(s, "sellers", user);
		JSONArray items = s.table("businessItems");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			for (int j = 0; j < sellers.length(); j++) {
				if (item.optInt("type") != 0 && item.optString("sellerId").equals(sellers.getJSONObject(j).optString("id"))) {
					found.put(new JSONObject(item.toString()).put("seller", sellers.getJSONObject(j)));
				}
			}
		}
		return found;
	}

	private static JSONObject seller(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONObject seller = s.find("sellers", "id", p.get("id"));
		if (seller == null) {
			throw new Failure("1", "商家不存在");
		}
		JSONArray foods = new JSONArray();
		JSONArray items = s.table("businessItems");
		for (int i = 0; i < items.length(); i++) {
			if (seller.optString("id").equals(items.getJSONObject(i).optString("sellerId"))) {
				foods.put(items.getJSONObject(i));
			}
		}
		return new JSONObject(seller.toString()).put("foods", foods);
	}

	private static JSONObject item(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONObject item = s.find("businessItems", "id", p.get("id"));
		if (item == null) {
			throw new Failure("1", "商品不存在");
		}
		return new JSONObject(item.toString()).put("seller", s.find("sellers", "id", item.optString("sellerId")));
	}

	/** The page on which an order is paid: what it is and what it costs. */
	private static StandInServer.Raw payPage(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONObject order = s.find("shopOrders", "id", p.get("orderId"));
		if (order == null) {
			throw new Failure("1", "订单不存在");
		}
		String html = "<html><head><title>支付订单</title></head><body><h1>订单 " + order.optString("orderNo") + "</h1><p>应付 "
				+ String.format("%.2f", order.optDouble("sum")) + " 元</p><button onclick=\"uhome.close()\">返回</button></body></html>";
		return new StandInServer.Raw("text/html;charset=UTF-8", html.getBytes("UTF-8"));
	}
}
