/*
 * The stand-in backend's paths of the old generation's common screens (see StandInServer): the
 * HTML pages and pictures of the data file; the adverts of a place and their statistics; the home
 * services; the messages of a conversation, sent and fetched; the user's contacts, in their
 * letters' order; the buildings, units and rooms to choose from, binding a house and the user's
 * houses; the yellow pages and the user's common ones; the user's cards; the suggestions and their
 * replies.
 */
package standin.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class OldCommonRoutes {
	private static final String PAGES = "uhomecp-app/rest-api/v1/pages/";
	private static final String ADVERT = "uhomecp-app/rest-api/v1/advert/";
	private static final String MESSAGE = "uhomecp-im/v1/message/";
	private static final String CONTACT = "uhomecp-im/v1/contact/";
	private static final String HOUSE = "uhomecp-app/rest-api/v1/house/";
	private static final String SUGGEST = "uhomecp-app/rest-api/v1/couster-suggest/";

	static void register(StandInServer server) throws Exception {
		JSONArray pages = server.table("webPages");
		for (int i = 0; i < pages.length(); i++) {
			JSONObject page = pages.getJSONObject(i);
			String html = "<html><head><title>" + page.optString("title") + "</title></head><body>" + page.optString("body") + "</body></html>";
			server.route(page.optString("path"), true, (s, p, u) -> new StandInServer.Raw("text/html;charset=UTF-8", html.getBytes("UTF-8")));
		}
		JSONArray pictures = server.table("pictures");
		for (int i = 0; i < pictures.length(); i++) {
			JSONObject picture = pictures.getJSONObject(i);
			int rgb = Integer.parseInt(picture.optString("color"), 16);
			server.route(picture.optString("path"), true, (s, p, u) -> new StandInServer.Raw("image/png", png(rgb)));
		}
		server.route(ADVERT + "list.json", false, OldCommonRoutes::adverts);
		server.route("uhomecp-app/rest-api/v1/home/services.json", false, OldCommonRoutes::services);
		server.route(ADVERT + "statistics.json", false, (s, p, u) -> {
			s.table("advertStats").put(new JSONObject().put("userId", u.optString("userId"))
					.put("advertisingId", AccountRoutes.required(p, "advertisingId")).put("apiNames", p.getOrDefault("apiNames", "")));
			return null;
		});
		server.route(MESSAGE + "send", false, OldCommonRoutes::sendMessage);
		server.route(MESSAGE + "newMessages", false, (s, p, u) -> messages(s, p, u, true));
		server.route(MESSAGE + "history", false, (s, p, u) -> messages(s, p, u, false));
		server.route(CONTACT + "list", false, (s, p, u) -> contacts(s, u, null));
		server.route(CONTACT + "detail", false, (s, p, u) -> {
			JSONArray found = contacts(s, u, p.get("userId"));
			if (found.length() == 0) {
				throw new Failure("1", "联系人不存在");
			}
			return found.get(0);
		});
		server.route(HOUSE + "buildings.json", false, (s, p, u) -> choices(s, "buildings", "communityId", p.get("communityId"), null, null, "id"));
		server.route(HOUSE + "units.json", false, (s, p, u) -> choices(s, "units", "buildingId", p.get("buildingId"), null, null, "id"));
		server.route(HOUSE + "rooms.json", false, (s, p, u) -> choices(s, "rooms", "buildingId", p.get("buildingId"), "unitName", p.get("unitName"), "houseId"));
		server.route(HOUSE + "bind.json", false, OldCommonRoutes::bindHouse);
		server.route(HOUSE + "mine.json", false, (s, p, u) -> houses(s, u));
		server.route(PAGES + "list.json", false, OldCommonRoutes::pages);
		server.route(PAGES + "common.json", false, (s, p, u) -> {
			JSONArray ids = u.optJSONArray("commonPages");
			return ids == null || ids.length() == 0 ? new JSONObject() : new JSONObject().put("ids", join(ids));
		});
		server.route(PAGES + "addCommon.json", false, (s, p, u) -> {
			JSONArray ids = new JSONArray();
			for (String id : AccountRoutes.required(p, "ids").split(",")) {
				ids.put(id);
			}
			u.put("commonPages", ids);
			return null;
		});
		server.route("uhomecp-app/rest-api/v1/card/list.json", false, OldCommonRoutes::cards);
		server.route(SUGGEST + "save.json", false, OldCommonRoutes::saveSuggestion);
		server.route(SUGGEST + "list.json", false, (s, p, u) -> new JSONObject().put("result", mine(s, "suggestions", u)));
		server.route(SUGGEST + "detail.json", false, (s, p, u) -> suggestion(s, p, u));
		server.route(SUGGEST + "replay.json", false, (s, p, u) -> {
			suggestion(s, p, u).getJSONArray("cousterSuggestReplys").put(new JSONObject().put("userType", 1)
					.put("userId", u.optString("userId")).put("userName", u.optString("nickname"))
					.put("context", AccountRoutes.required(p, "context")));
			return null;
		});
	}

	private static Object saveSuggestion(StandInServer s, Map<String, String> p, JSONObject u) throws Exception {
		JSONObject suggestion = new JSONObject().put("sugId", s.table("suggestions").length() + 1)
				.put("userId", u.optString("userId")).put("type", p.getOrDefault("type", ""))
				.put("context", AccountRoutes.required(p, "context")).put("createDate", now())
				.put("cousterSuggestReplys", new JSONArray());
		s.table("suggestions").put(suggestion);
		return null;
	}

	/**
	 * The user's usable cards that fit the business, catalogue and type asked for (a card that names
	 * none fits any), each with its business's logo.
	 */
	private static JSONArray cards(StandInServer s, Map<String, String> p, JSONObject u) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray rows = s.table("couponCards");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject card = new JSONObject(rows.getJSONObject(i).toString());
			if (card.optString("userId").equals(u.optString("userId")) && card.optInt("status") == 1
					&& fits(card, "providerSid", p.get("serviceProvider")) && fits(card, "categorySid", p.get("offerCatalog"))
					&& fits(card, "type", p.get("offerType"))) {
				JSONObject provider = s.find("hsProviders", "providerSid", card.optString("providerSid"));
				found.put(provider == null ? card : card.put("logo", provider.optString("icon")));
			}
		}
		return found;
	}

	private static boolean fits(JSONObject card, String field, String asked) {
		return asked == null || asked.isEmpty() || card.optString(field).isEmpty() || card.optString(field).equals(asked);
	}

	/** The adverts of a place of the app for the user's community; a page of this server is named by its path. */
	private static JSONArray adverts(StandInServer s, Map<String, String> p, JSONObject u) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray rows = s.table("adverts");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
			if (row.optString("position").equals(p.get("position")) && row.optString("communityId").equals(p.get("communityId"))) {
				found.put(row.put("url", absolute(s, row.optString("url"))));
			}
		}
		return found;
	}

	/** The community's services of the groups named ("7|10017"), group by group, each in its order. */
	private static JSONArray services(StandInServer s, Map<String, String> p, JSONObject u) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray rows = s.table("services");
		for (String group : AccountRoutes.required(p, "groups").split("\\|")) {
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
				if (row.optString("group").equals(group) && row.optString("communityId").equals(p.get("communityId"))) {
					found.put(row.put("action", absolute(s, row.optString("action"))));
				}
			}
		}
		return found;
	}

	/** A path of this server ("/pages/...") as a whole address; anything else as it is. */
	private static String absolute(StandInServer s, String url) {
		return url.startsWith("/") ? s.url() + url.substring(1) : url;
	}

	/** A small picture of one colour. */
	private static byte[] png(int rgb) throws Exception {
		BufferedImage image = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** A message to a conversation the user is one of. */
	private static Object sendMessage(StandInServer s, Map<String, String> p, JSONObject u) throws Exception {
		String groupId = member(p, u);
		JSONObject message = new JSONObject().put("id", String.valueOf(s.table("messages").length() + 1))
				.put("groupId", groupId).put("senderId", u.optString("userId")).put("sender", u.optString("nickname"))
				.put("userType", "1").put("contentType", p.getOrDefault("contentType", "0"))
				.put("content", AccountRoutes.required(p, "content"))
				.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("readBy", new JSONObject().put(u.optString("userId"), -1));
		s.table("messages").put(message);
		return message;
	}

	/**
	 * A conversation's messages, oldest first. A screen that opens a conversation asks once for the
	 * new ones and once for the history, in either order: the n-th call for the new ones gives the
	 * messages the user has not had yet and marks them had in n; the n-th call for the history gives
	 * those had before n (and the user's own), so that the two never hold the same message.
	 */
	private static JSONArray messages(StandInServer s, Map<String, String> p, JSONObject u, boolean fresh) throws Exception {
		String groupId = member(p, u), userId = u.optString("userId");
		String counter = fresh ? "freshCalls" : "historyCalls";
		int call = u.optInt(counter) + 1;
		u.put(counter, call);
		JSONArray found = new JSONArray();
		JSONArray rows = s.table("messages");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			JSONObject readBy = row.getJSONObject("readBy");
			if (row.optString("groupId").equals(groupId)
					&& (fresh ? !readBy.has(userId) : readBy.has(userId) && readBy.getInt(userId) < call)) {
				if (fresh) {
					readBy.put(userId, call);
				}
				found.put(row);
			}
		}
		return found;
	}

	/**
	 * The group id of the parameters ("a|b|type"), where the user is a or b; a home service's
	 * ("100888|provider|service|goods|user") where the user is its user.
	 */
	private static String member(Map<String, String> p, JSONObject u) throws Exception {
		String groupId = AccountRoutes.required(p, "groupId");
		String[] ids = groupId.split("\\|");
		if (ids.length == 5 ? !u.optString("userId").equals(ids[4])
				: !u.optString("userId").equals(ids[0]) && !(ids.length > 1 && u.optString("userId").equals(ids[1]))) {
			throw new Failure("1", "不是该会话的成员");
		}
		return groupId;
	}

	/**
	 * The user's contacts (only the one with the user id, where one is given), in their pinyin's
	 * order, so that the letters the screen groups them by come A to Z.
	 */
	private static JSONArray contacts(StandInServer s, JSONObject u, String userId) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		JSONArray rows = s.table("contacts");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.optString("ownerId").equals(u.optString("userId")) && (userId == null || userId.equals(row.optString("userId")))) {
				found.add(row);
			}
		}
		found.sort((a, b) -> a.optString("pinyin").compareToIgnoreCase(b.optString("pinyin")));
		return new JSONArray(found);
	}

	/** The rows of a table whose field (and second field, where given) hold the values, as choices: an id and a name. */
	private static JSONArray choices(StandInServer s, String table, String field, String value, String field2,
			String value2, String idField) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray rows = s.table(table);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.optString(field).equals(value) && (field2 == null || row.optString(field2).equals(value2))) {
				found.put(new JSONObject().put("id", row.optString(idField)).put("name", row.optString("name")));
			}
		}
		return found;
	}

	/** Binds a room to the user: a room that isn't there, or is the user's already, is refused. */
	private static Object bindHouse(StandInServer s, Map<String, String> p, JSONObject u) throws Exception {
		JSONObject room = s.find("rooms", "houseId", AccountRoutes.required(p, "houseId"));
		if (room == null) {
			throw new Failure("1", "房屋不存在");
		}
		JSONArray mine = houses(s, u);
		for (int i = 0; i < mine.length(); i++) {
			if (mine.getJSONObject(i).optString("houseId").equals(room.optString("houseId"))) {
				throw new Failure("1", "该房屋已添加");
			}
		}
		s.table("userHouses").put(new JSONObject().put("userId", u.optString("userId")).put("houseId", room.optString("houseId")));
		return null;
	}

	/** The user's houses: the one they signed up with, then those they added. */
	private static JSONArray houses(StandInServer s, JSONObject u) throws Exception {
		JSONArray ids = new JSONArray();
		if (!u.optString("houseId").isEmpty()) {
			ids.put(u.optString("houseId"));
		}
		JSONArray added = mine(s, "userHouses", u);
		for (int i = 0; i < added.length(); i++) {
			ids.put(added.getJSONObject(i).optString("houseId"));
		}
		JSONArray houses = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject house = s.find("houses", "houseId", ids.getString(i));
			if (house == null) {
				house = s.find("rooms", "houseId", ids.getString(i));
			}
			if (house != null) {
				JSONObject community = s.find("communities", "communityId", house.optString("communityId"));
				houses.put(new JSONObject(house.toString()).put("houseId", house.optString("houseId"))
						.put("communityName", community == null ? "" : community.optString("communityName")));
			}
		}
		return houses;
	}

	/**
	 * The community's numbers, of one category where the parameters name one; those the user
	 * marked common (else those marked common for all) carry commonUse 1.
	 */
	private static JSONArray pages(StandInServer s, Map<String, String> p, JSONObject u) throws Exception {
		String common = "," + join(u.optJSONArray("commonPages")) + ",";
		JSONArray found = new JSONArray();
		JSONArray rows = s.table("pages");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
			String category = p.get("category");
			if (row.optString("communityId").equals(p.get("communityId"))
					&& (category == null || category.equals(row.optString("category")))) {
				boolean mine = common.length() > 2 ? common.contains("," + row.optString("id") + ",") : row.optBoolean("common");
				found.put(row.put("commonUse", mine ? 1 : 0));
			}
		}
		return found;
	}

	private static String join(JSONArray values) {
		StringBuilder joined = new StringBuilder();
		for (int i = 0; values != null && i < values.length(); i++) {
			joined.append(i > 0 ? "," : "").append(values.optString(i));
		}
		return joined.toString();
	}

	/** The user's own suggestion that the parameters name. */
	private static JSONObject suggestion(StandInServer s, Map<String, String> p, JSONObject u) throws Exception {
		JSONObject suggestion = s.find("suggestions", "sugId", p.get("sugId"));
		if (suggestion == null || !suggestion.optString("userId").equals(u.optString("userId"))) {
			throw new Failure("1", "意见不存在");
		}
		return suggestion;
	}

	/** The rows of a table that belong to the user. */
	static JSONArray mine(StandInServer s, String table, JSONObject u) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray rows = s.table(table);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString("userId").equals(u.optString("userId"))) {
				found.put(rows.getJSONObject(i));
			}
		}
		return found;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
