/*
 * The stand-in backend's appointment paths (see StandInServer): the services that may be booked
 * and a category's services, a service's form, booking (the form's required fields filled in),
 * the user's bookings a page at a time, a booking's fields (its state, what was filled in, and a
 * rating once it is done) and the rating; and the uploads of pictures, kept under a key and
 * served on the picture server's paths.
 */
package standin.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class AppointmentRoutes {
	private static final String PATH = "uhomecp-app/v1/appointment/";
	static final String DONE = "已完成";
	static final String RATED = "已评价";
	private static final int PAGE = 10;

	static void register(StandInServer server) {
		server.route(PATH + "services", false, (s, p, u) -> s.table("appointmentServices"));
		server.route(PATH + "open", false, (s, p, u) -> null);
		server.route(PATH + "subServices", false, (s, p, u) -> {
			JSONArray found = new JSONArray();
			JSONArray all = s.table("appointmentSubServices");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).optString("parentId").equals(p.get("id"))) {
					found.put(all.getJSONObject(i));
				}
			}
			return found;
		});
		server.route(PATH + "form", false, (s, p, u) -> template(s, p.get("id")).getJSONArray("fields"));
		// the forms add no fields for the user, the bookings none to their own: no data
		server.route(PATH + "userFields", false, (s, p, u) -> null);
		server.route(PATH + "create", false, AppointmentRoutes::create);
		server.route(PATH + "orders", false, AppointmentRoutes::orders);
		server.route(PATH + "order", false, (s, p, u) -> fields(s, order(s, u, p.get("serviceOrderId"))));
		server.route(PATH + "orderFields", false, (s, p, u) -> null);
		server.route(PATH + "update", false, (s, p, u) -> {
			JSONObject order = order(s, u, p.get("serviceOrderId"));
			if (!DONE.equals(order.optString("status"))) {
				throw new Failure("1", "该预约暂不能评价");
			}
			int score = Integer.parseInt(p.getOrDefault("score", "0"));
			if (score < 1 || score > 5) {
				throw new Failure("1", "请评分");
			}
			order.put("score", score).put("status", RATED);
			return null;
		});
		server.route("uhomecp-app/v1/file/upload", false, (s, p, u) -> {
			if (p.get("file") == null || p.get("file").isEmpty()) {
				throw new Failure("1", "没有图片");
			}
			// kept under a path of the picture server, which serves it from then on
			String key = "/upload/" + (s.table("files").length() + 1) + ".jpg";
			byte[] picture = Base64.getDecoder().decode(p.get("file"));
			s.table("files").put(new JSONObject().put("key", key));
			s.route("pic" + key, true, (s2, p2, u2) -> new StandInServer.Raw("image/jpeg", picture));
			return key;
		});
	}

	private static JSONObject template(StandInServer s, String id) throws Exception {
		JSONObject template = s.find("appointmentTemplates", "id", id);
		if (template == null) {
			throw new Failure("1", "该服务不存在");
		}
		return template;
	}

	private static JSONObject order(StandInServer s, JSONObject user, String id) throws Exception {
		JSONObject order = s.find("appointmentOrders", "id", id);
		if (order == null || !user.optString("userId").equals(order.optString("userId"))) {
			throw new Failure("1", "预约不存在");
		}
		return order;
	}

	private static Object create(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONObject template = template(s, p.get("templateInstId"));
		JSONArray fields = template.getJSONArray("fields");
		JSONObject values = new JSONObject();
		for (int i = 0; i < fields.length(); i++) {
			JSONObject field = fields.getJSONObject(i);
			String value = p.get(field.optString("paramName"));
			if (field.optBoolean("required") && (value == null || value.trim().isEmpty())) {
				throw new Failure("1", "请填写" + field.optString("title"));
			}
			if (value != null && !field.optString("paramName").isEmpty()) {
				values.put(field.optString("paramName"), value);
			}
		}
		JSONObject order = new JSONObject().put("id", 900 + s.table("appointmentOrders").length() + 1)
				.put("userId", user.optString("userId")).put("templateId", template.optInt("id"))
				.put("title", template.optString("name")).put("status", "待处理")
				.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
				.put("values", values);
		s.table("appointmentOrders").put(order);
		return null;
	}

	/** The user's bookings, the newest first, the page asked for (from 1). */
	private static JSONArray orders(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONArray mine = new JSONArray();
		JSONArray all = s.table("appointmentOrders");
		for (int i = all.length() - 1; i >= 0; i--) {
			if (user.optString("userId").equals(all.getJSONObject(i).optString("userId"))) {
				mine.put(all.getJSONObject(i));
			}
		}
		JSONArray page = new JSONArray();
		int first = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * PAGE;
		for (int i = first; i < Math.min(first + PAGE, mine.length()); i++) {
			JSONObject order = mine.getJSONObject(i);
			page.put(new JSONObject().put("id", order.optInt("id")).put("title", order.optString("title"))
					.put("status", order.optString("status")).put("time", order.optString("time")));
		}
		return page;
	}

	/** A booking's fields: its state, the form as filled in (shown only) and its rating. */
	private static JSONArray fields(StandInServer s, JSONObject order) throws Exception {
		JSONArray fields = new JSONArray();
		fields.put(new JSONObject().put("type", "statustext").put("title", "状态").put("value", order.optString("status")));
		JSONArray form = template(s, order.optString("templateId")).getJSONArray("fields");
		JSONObject values = order.optJSONObject("values");
		for (int i = 0; i < form.length(); i++) {
			JSONObject field = new JSONObject(form.getJSONObject(i).toString()).put("editable", false);
			String value = values.optString(field.optString("paramName"));
			if ("protocol".equals(field.optString("type"))) {
				continue;
			}
			if ("photo".equals(field.optString("type"))) {
				field.put("values", new JSONArray(value.isEmpty() ? new String[0] : value.split(",")));
			} else if (field.has("values")) {
				JSONArray choices = field.getJSONArray("values");
				for (int c = 0; c < choices.length(); c++) {
					if (value.equals(choices.getJSONObject(c).optString("id"))) {
						value = choices.getJSONObject(c).optString("name");
					}
				}
				field.remove("values");
			}
			fields.put(field.put("value", value));
		}
		if (DONE.equals(order.optString("status")) || RATED.equals(order.optString("status"))) {
			JSONArray grades = new JSONArray();
			for (int g = 1; g <= 5; g++) {
				grades.put(new JSONObject().put("id", String.valueOf(g)).put("name", String.valueOf(g)));
			}
			fields.put(new JSONObject().put("type", "evaluate").put("paramName", "score").put("title", "服务评价")
					.put("editable", DONE.equals(order.optString("status"))).put("values", grades)
					.put("value", order.optString("score")));
		}
		return fields;
	}
}
