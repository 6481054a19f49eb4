/*
 * The stand-in backend's shopping paths (see StandInServer): the community's group buys, a page at a
 * time; the signed-in user's cart, where items are added, their numbers changed and removed; the
 * business circle's sellers, their foods and discounts; the goods to order, from the cart or bought
 * at once, shop by shop, and ordering them (an order a shop, less the card chosen for that shop); the
 * user's shop orders by their state, where an order is cancelled, returned, received or deleted as its state allows; the pay page of an
 * order; the houses for rent that the filters let through, a page at a time, one with its area's name, the user's own offers,
 * published, changed and withdrawn, and the viewings he booked.
 */
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class ShoppingRoutes {
	private static final String BUSINESS = "uhomecp-app/v1/business/";
	private static final String GROUPBUY = "uhomecp-app/v1/groupbuy/";
	private static final String CART = "uhomecp-app/v1/cart/";
	private static final String ORDERS = "uhomecp-app/v1/orders/";
	private static final String LEASE = "uhomecp-app/v1/lease/";
	private static final int PAGE = 10;

	static void register(StandInServer server) {
		server.route(GROUPBUY + "list", false, ShoppingRoutes::groupBuys);
		server.route(GROUPBUY + "detail", false, (s, p, u) -> product(s, p.get("id")));
		server.route(CART + "list", false, ShoppingRoutes::cart);
		server.route(CART + "add", false, ShoppingRoutes::addToCart);
		server.route(CART + "count", false, ShoppingRoutes::setCount);
		server.route(CART + "delete", false, ShoppingRoutes::removeFromCart);
		server.route(LEASE + "reserve", false, ShoppingRoutes::reserve);
		server.route(LEASE + "list", false, ShoppingRoutes::rentals);
		server.route(LEASE + "detail", false, (s, p, u) -> named(s, rental(s, p.get("id"))));
		server.route(LEASE + "mine", false, (s, p, u) -> offers(s, u, null));
		server.route(LEASE + "reserved", false, (s, p, u) -> offers(s, u, s.table("houseReservations")));
		server.route(LEASE + "publish", false, (s, p, u) -> offer(s, p, u, null));
		server.route(LEASE + "update", false, (s, p, u) -> offer(s, p, u, ownOffer(s, p.get("id"), u)));
		server.route(LEASE + "withdraw", false, ShoppingRoutes::withdraw);
		server.route(LEASE + "rooms", false, (s, p, u) -> s.table("leaseRooms"));
		server.route(LEASE + "rents", false, (s, p, u) -> s.table("leaseRents"));
		server.route(LEASE + "areas", false, (s, p, u) -> s.table("leaseAreas"));
		server.route(ORDERS + "preview", false, (s, p, u) -> new JSONArray(shops(s, p, u).values()));
		server.route(ORDERS + "submit", false, ShoppingRoutes::submit);
		server.route(ORDERS + "list", false, ShoppingRoutes::orders);
		server.route(ORDERS + "detail", false, (s, p, u) -> order(s, p.get("id"), u));
		server.route(ORDERS + "reasons", false, ShoppingRoutes::reasons);
		server.route(ORDERS + "cancel", false, (s, p, u) -> change(s, p, u, "cancel"));
		server.route(ORDERS + "return", false, (s, p, u) -> change(s, p, u, "return"));
		server.route(ORDERS + "receive", false, (s, p, u) -> change(s, p, u, "receive"));
		server.route(ORDERS + "delete", false, (s, p, u) -> change(s, p, u, "delete"));
		server.route(ORDERS + "pay", false, (s, p, u) -> change(s, p, u, "pay"));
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

	/** The community's offers, the newest first, a page at a time: those before the key where one is given. */
	private static JSONArray groupBuys(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		List<JSONObject> offers = new ArrayList<>();
		JSONArray all = inCommunity(s, "groupBuys", user);
		for (int i = 0; i < all.length(); i++) {
			if (p.get("before") == null || all.getJSONObject(i).optInt("id") < Integer.parseInt(p.get("before"))) {
				offers.add(all.getJSONObject(i));
			}
		}
		offers.sort((a, b) -> b.optInt("id") - a.optInt("id"));
		return new JSONArray(offers.subList(0, Math.min(PAGE, offers.size())));
	}

	private static JSONObject product(StandInServer s, String id) throws Exception {
		JSONObject product = s.find("groupBuys", "id", id);
		if (product == null) {
			throw new Failure("1", "商品不存在");
		}
		return product;
	}

	private static JSONObject spec(JSONObject product, String specId) throws Exception {
		JSONArray specs = product.optJSONArray("specs");
		for (int i = 0; specs != null && i < specs.length(); i++) {
			if (specs.getJSONObject(i).optString("id").equals(specId)) {
				return specs.getJSONObject(i);
			}
		}
		throw new Failure("1", "规格不存在");
	}

	/** The user's cart, each item with its product's name, spec, price, picture and shop. */
	private static JSONArray cart(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONArray items = new JSONArray();
		JSONArray all = s.table("cartItems");
		for (int i = 0; i < all.length(); i++) {
			JSONObject item = all.getJSONObject(i);
			if (user.optString("userId").equals(item.optString("userId"))) {
				items.put(described(s, item));
			}
		}
		return items;
	}

	/** The item with its product's name, spec, price, picture and shop. */
	private static JSONObject described(StandInServer s, JSONObject item) throws Exception {
		JSONObject product = product(s, item.optString("gbId"));
		JSONObject spec = spec(product, item.optString("specId"));
		JSONArray images = product.optJSONArray("images");
		return new JSONObject(item.toString()).put("name", product.optString("name"))
				.put("specName", spec.optString("name")).put("price", spec.optString("price"))
				.put("image", images != null && images.length() > 0 ? images.optString(0) : null)
				.put("shopId", product.optString("shopId")).put("shopName", product.optString("shopName"));
	}

	/** The goods to order, by their shop: the user's cart items of the ids in oids, else the spec bought at once. */
	private static Map<String, JSONArray> shops(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		List<JSONObject> items = new ArrayList<>();
		if (p.get("oids") != null) {
			for (String id : p.get("oids").split(",")) {
				items.add(described(s, cartItem(s, id, user)));
			}
		} else {
			items.add(described(s, new JSONObject().put("gbId", p.get("gbId")).put("specId", p.get("specId"))
					.put("nums", number(p.get("nums")))));
		}
		Map<String, JSONArray> shops = new java.util.LinkedHashMap<>();
		for (JSONObject item : items) {
			shops.computeIfAbsent(item.optString("shopId"), k -> new JSONArray()).put(item);
		}
		return shops;
	}

	/**
	 * Orders the goods to an address, an order a shop, each less the card of the user's chosen for
	 * that shop where it fits it (type 1 its amount, 2 all, 3 what its balance holds; amounts in
	 * fen); the cart's items ordered leave it.
	 */
	private static Object submit(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		if (!given(p.get("address"))) {
			throw new Failure("1", "请选择收货地址");
		}
		Map<String, JSONArray> shops = shops(s, p, user);
		List<JSONObject> cards = new ArrayList<>();
		List<String> cardShops = new ArrayList<>();
		JSONArray chosen = new JSONArray(p.getOrDefault("cardPackInfoList", "[]"));
		for (int i = 0; i < chosen.length(); i++) {
			JSONObject card = s.find("couponCards", "cardId", chosen.getJSONObject(i).optString("cardId"));
			if (card == null || !card.optString("userId").equals(user.optString("userId")) || card.optInt("status") != 1) {
				throw new Failure("1", "优惠券不可用");
			}
			cards.add(card);
			cardShops.add(chosen.getJSONObject(i).optString("shopId"));
		}
		JSONArray orders = s.table("shopOrders");
		int id = 0;
		for (int i = 0; i < orders.length(); i++) {
			id = Math.max(id, orders.getJSONObject(i).optInt("id"));
		}
		for (JSONArray items : shops.values()) {
			int fen = 0;
			JSONArray goods = new JSONArray();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				fen += Math.round(Float.parseFloat(item.optString("price")) * 100) * item.optInt("nums");
				goods.put(new JSONObject().put("name", item.optString("name")).put("specName", item.optString("specName"))
						.put("price", item.optString("price")).put("nums", item.optInt("nums")).put("image", item.opt("image")));
			}
			String shopId = items.getJSONObject(0).optString("shopId");
			for (int c = 0; c < cards.size(); c++) {
				JSONObject card = cards.get(c);
				if (card.optInt("status") == 1 && cardShops.get(c).equals(shopId)
						&& (card.optString("providerSid").isEmpty() || card.optString("providerSid").equals(shopId))) {
					int off = Math.min(card.optInt("type") == 2 ? fen : card.optInt("amount"), fen);
					fen -= off;
					if (card.optInt("type") == 3) {
						card.put("amount", card.optInt("amount") - off);
					} else {
						card.put("status", 2);
					}
					break;
				}
			}
			id++;
			orders.put(new JSONObject().put("id", String.valueOf(id)).put("orderNo", "GB" + id).put("userId", user.optString("userId"))
					.put("shopName", items.getJSONObject(0).optString("shopName")).put("address", p.get("address"))
					.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()))
					.put("sum", fen / 100.0).put("orderStatus", 1).put("payStatus", fen > 0 ? 0 : 1).put("deliveryStatus", 0).put("goods", goods));
		}
		if (p.get("oids") != null) {
			removeFromCart(s, java.util.Collections.singletonMap("ids", p.get("oids")), user);
		}
		return null;
	}

	private static int number(String nums) throws Failure {
		try {
			int n = Integer.parseInt(nums);
			if (n > 0) {
				return n;
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new Failure("1", "数量不正确");
	}

	/** Adds the spec to the cart; one already there gets the number added to its own. */
	private static Object addToCart(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		int nums = number(p.get("nums"));
		spec(product(s, p.get("gbId")), p.get("specId"));
		JSONArray all = s.table("cartItems");
		for (int i = 0; i < all.length(); i++) {
			JSONObject item = all.getJSONObject(i);
			if (user.optString("userId").equals(item.optString("userId")) && p.get("specId").equals(item.optString("specId"))) {
				item.put("nums", item.optInt("nums") + nums);
				return null;
			}
		}
		int id = 0;
		for (int i = 0; i < all.length(); i++) {
			id = Math.max(id, all.getJSONObject(i).optInt("id"));
		}
		all.put(new JSONObject().put("id", String.valueOf(id + 1)).put("userId", user.optString("userId"))
				.put("gbId", p.get("gbId")).put("specId", p.get("specId")).put("nums", nums));
		return null;
	}

	private static JSONObject cartItem(StandInServer s, String id, JSONObject user) throws Exception {
		JSONObject item = s.find("cartItems", "id", id);
		if (item == null || !user.optString("userId").equals(item.optString("userId"))) {
			throw new Failure("1", "购物车中没有该商品");
		}
		return item;
	}

	private static Object setCount(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		cartItem(s, p.get("id"), user).put("nums", number(p.get("nums")));
		return null;
	}

	/** Removes the user's items of the comma-joined ids, none where one of them is not his. */
	private static Object removeFromCart(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		List<Object> items = new ArrayList<>();
		for (String id : String.valueOf(p.get("ids")).split(",")) {
			items.add(cartItem(s, id, user));
		}
		JSONArray all = s.table("cartItems");
		for (int i = all.length() - 1; i >= 0; i--) {
			if (items.contains(all.get(i))) {
				all.remove(i);
			}
		}
		return null;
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

	/** The state an order's list names it by: "7" to pay, "8" to deliver, "9" to receive, "" any. */
	private static boolean inState(JSONObject order, String state) {
		boolean open = order.optInt("orderStatus") == 1;
		switch (state) {
		case "7":
			return open && order.optInt("payStatus") == 0;
		case "8":
			return open && order.optInt("payStatus") != 0 && order.optInt("deliveryStatus") == 0;
		case "9":
			return open && order.optInt("payStatus") != 0 && order.optInt("deliveryStatus") == 1;
		default:
			return true;
		}
	}

	/** The user's orders of the state, the newest first, a page at a time: those after the given one. */
	private static JSONArray orders(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		JSONArray all = s.table("shopOrders");
		for (int i = 0; i < all.length(); i++) {
			JSONObject order = all.getJSONObject(i);
			if (user.optString("userId").equals(order.optString("userId")) && !order.optBoolean("deleted")
					&& inState(settled(s, order), String.valueOf(p.get("state"))) && (p.get("after") == null || order.optInt("id") < Integer.parseInt(p.get("after")))) {
				found.add(order);
			}
		}
		found.sort((a, b) -> b.optInt("id") - a.optInt("id"));
		return new JSONArray(found.subList(0, Math.min(PAGE, found.size())));
	}

	private static JSONObject order(StandInServer s, String id, JSONObject user) throws Exception {
		JSONObject order = s.find("shopOrders", "id", id);
		if (order == null || order.optBoolean("deleted") || !user.optString("userId").equals(order.optString("userId"))) {
			throw new Failure("1", "订单不存在");
		}
		return settled(s, order);
	}

	/** The order, paid once the pay stand-in has a paid payment of it. */
	private static JSONObject settled(StandInServer s, JSONObject order) throws Exception {
		JSONArray payments = s.table("payments");
		for (int i = 0; i < payments.length(); i++) {
			JSONObject payment = payments.getJSONObject(i);
			if ("order".equals(payment.optString("kind")) && order.optString("id").equals(payment.optString("orderId"))
					&& payment.optBoolean("paid") && order.optInt("payStatus") == 0) {
				order.put("payStatus", 1);
			}
		}
		return order;
	}

	private static JSONArray reasons(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray all = s.table("orderReasons");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("kind").equals(p.get("kind"))) {
				found.put(all.getJSONObject(i));
			}
		}
		return found;
	}

	/**
	 * What the user does with an order, where its state allows: an unpaid one is cancelled (closed)
	 * or paid (the pay screens do that; here it is only found to be payable); one received or sent
	 * is returned, for a reason; one sent is received; one received or closed is deleted.
	 */
	private static Object change(StandInServer s, Map<String, String> p, JSONObject user, String action) throws Exception {
		JSONObject order = order(s, p.get("id"), user);
		int status = order.optInt("orderStatus");
		boolean unpaid = status == 1 && order.optInt("payStatus") == 0;
		boolean sent = status == 1 && !unpaid && order.optInt("deliveryStatus") == 1;
		switch (action) {
		case "cancel":
		case "pay":
			if (!unpaid) {
				throw new Failure("1", "订单不是待付款状态");
			}
			if (action.equals("cancel")) {
				order.put("description", reason(s, p.get("reasonId"))).put("orderStatus", 4);
			}
			return null;
		case "return":
			if (!sent && status != 2) {
				throw new Failure("1", "该订单不能退货");
			}
			order.put("description", reason(s, p.get("reasonId"))).put("orderStatus", 7);
			return null;
		case "receive":
			if (!sent) {
				throw new Failure("1", "订单不是待收货状态");
			}
			order.put("orderStatus", 2);
			return null;
		default:
			if (status != 2 && status != 4) {
				throw new Failure("1", "该订单不能删除");
			}
			order.put("deleted", true);
			return null;
		}
	}

	private static String reason(StandInServer s, String id) throws Exception {
		JSONObject reason = s.find("orderReasons", "id", id);
		if (reason == null) {
			throw new Failure("1", "请选择原因");
		}
		return reason.optString("name");
	}

	private static boolean given(String value) {
		return value != null && !value.isEmpty();
	}

	/**
	 * The houses for rent of the community asked for (else the user's): of the rent, rooms and area
	 * chosen, older than the date given, the newest first, a page at a time.
	 */
	private static JSONArray rentals(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		String community = given(p.get("communityId")) ? p.get("communityId") : user.optString("communityId");
		List<JSONObject> found = new ArrayList<>();
		JSONArray all = s.table("houseRents");
		for (int i = 0; i < all.length(); i++) {
			JSONObject house = all.getJSONObject(i);
			int price = house.optInt("price");
			if (community.equals(house.optString("communityId")) && !house.optBoolean("withdrawn")
					&& (!given(p.get("minRent")) || price >= Integer.parseInt(p.get("minRent")))
					&& (!given(p.get("maxRent")) || price <= Integer.parseInt(p.get("maxRent")))
					&& (!given(p.get("room")) || p.get("room").equals(house.optString("roomNum")))
					&& (!given(p.get("region")) || p.get("region").equals(house.optString("region")))
					&& (!given(p.get("oldDate")) || house.optString("publishTime").compareTo(p.get("oldDate")) < 0)) {
				found.add(house);
			}
		}
		found.sort((a, b) -> b.optString("publishTime").compareTo(a.optString("publishTime")));
		return new JSONArray(found.subList(0, Math.min(PAGE, found.size())));
	}

	private static JSONObject rental(StandInServer s, String id) throws Exception {
		JSONObject house = s.find("houseRents", "id", id);
		if (house == null || house.optBoolean("withdrawn")) {
			throw new Failure("1", "房源不存在");
		}
		return house;
	}

	/** The house for rent as its detail screen reads it: its area by name, not by code. */
	private static JSONObject named(StandInServer s, JSONObject house) throws Exception {
		JSONArray districts = s.table("leaseAreas");
		for (int i = 0; i < districts.length(); i++) {
			JSONArray areas = districts.getJSONObject(i).getJSONArray("areas");
			for (int j = 0; j < areas.length(); j++) {
				if (areas.getJSONObject(j).optString("code").equals(house.optString("region"))) {
					return new JSONObject(house.toString()).put("region", areas.getJSONObject(j).optString("name"));
				}
			}
		}
		return house;
	}

	/** The user's own offers, or, given the bookings, the houses he booked a viewing of. */
	private static JSONArray offers(StandInServer s, JSONObject user, JSONArray reservations) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray all = s.table("houseRents");
		for (int i = 0; i < all.length(); i++) {
			JSONObject house = all.getJSONObject(i);
			boolean his = false;
			for (int j = 0; reservations != null && j < reservations.length(); j++) {
				his |= reservations.getJSONObject(j).optString("rentId").equals(house.optString("id"))
						&& reservations.getJSONObject(j).optString("userId").equals(user.optString("userId"));
			}
			if (!house.optBoolean("withdrawn") && (reservations == null ? user.optString("userId").equals(house.optString("userId")) : his)) {
				found.put(house);
			}
		}
		return found;
	}

	private static JSONObject ownOffer(StandInServer s, String id, JSONObject user) throws Exception {
		JSONObject house = rental(s, id);
		if (!user.optString("userId").equals(house.optString("userId"))) {
			throw new Failure("1", "不是您发布的房源");
		}
		return house;
	}

	/** Publishes the user's house for rent, or changes his offer: the house must be his, the rent and rooms numbers. */
	private static Object offer(StandInServer s, Map<String, String> p, JSONObject user, JSONObject house) throws Exception {
		JSONObject home = s.find("houses", "houseId", p.get("houseId"));
		if (home == null || !p.get("houseId").equals(user.optString("houseId"))) {
			throw new Failure("1", "请选择您的房屋");
		}
		String[] fields = { "title", "description", "roomNum", "hallNum", "toiletNum", "area", "floor", "orientation",
				"contactName", "contactTel", "image1", "image2", "image3", "image4", "image5" };
		if (house == null) {
			int id = 0;
			JSONArray all = s.table("houseRents");
			for (int i = 0; i < all.length(); i++) {
				id = Math.max(id, all.getJSONObject(i).optInt("id"));
			}
			house = new JSONObject().put("id", String.valueOf(id + 1)).put("userId", user.optString("userId"))
					.put("publishTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			all.put(house);
		}
		for (String field : fields) {
			house.put(field, p.get(field));
		}
		house.put("houseId", p.get("houseId")).put("communityId", home.optString("communityId"))
				.put("communityName", home.optString("communityName")).put("address", home.optString("houseName"))
				.put("price", number(p.get("price"))).put("roomHall", number(p.get("roomNum")) + "室" + number(p.get("hallNum")) + "厅");
		return null;
	}

	private static Object withdraw(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		ownOffer(s, p.get("id"), user).put("withdrawn", true);
		return null;
	}

	/** Books a viewing of the house for rent by the signed-in user, under the contact given. */
	private static Object reserve(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		if (s.find("houseRents", "id", p.get("rentId")) == null) {
			throw new Failure("1", "房源不存在");
		}
		if (p.get("contactName") == null || p.get("contactName").isEmpty() || p.get("contactTel") == null || p.get("contactTel").isEmpty()) {
			throw new Failure("1", "请填写联系人和电话");
		}
		s.table("houseReservations").put(new JSONObject().put("rentId", p.get("rentId")).put("userId", user.optString("userId"))
				.put("contactName", p.get("contactName")).put("contactTel", p.get("contactTel")).put("message", p.get("message")));
		return null;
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
