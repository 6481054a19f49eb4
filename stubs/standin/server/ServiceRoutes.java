/*
 * The stand-in backend's service-order paths (see StandInServer): a community's services, a
 * service's order form (its template), the reservation time slots, submitting an order and the
 * user's orders, and the uploads of the forms' pictures and files. Orders are kept in the table
 * "serviceOrders" with the values the user gave.
 */
package standin.server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class ServiceRoutes {
	private static final String ORDER = "order-user-api/rest-api/v5/order/";

	static void register(StandInServer server) {
		server.route(ORDER + "template/queryServiceList.json", false, (s, p, u) -> rows(s, "serviceTemplates", "communityId", p.get("communityId")));
		server.route(ORDER + "template/queryServFormList.json", false, (s, p, u) -> form(s, p.get("templateInstId")).getJSONArray("attrs"));
		server.route(ORDER + "common/getBespeakOption.json", false, (s, p, u) -> s.table("bespeakOptions"));
		server.route(ORDER + "handle/submitOrder.json", false, ServiceRoutes::submit);
		server.route(ORDER + "query/queryCustHisSubmitOrder.json", false, ServiceRoutes::history);
		server.route("uhomecp-app/upload/uploadImages", false, ServiceRoutes::upload);
		server.route("uhomecp-app/upload/uploadFiles", false, ServiceRoutes::upload);
	}

	/** Keeps the files of a multipart upload (table "uploads") and answers the keys they are kept under. */
	private static Object upload(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONArray keys = new JSONArray();
		String body = p.getOrDefault("multipart", "");
		for (int at = body.indexOf("filename=\""); at >= 0; at = body.indexOf("filename=\"", at + 1)) {
			String name = body.substring(at + 10, body.indexOf('"', at + 10));
			String key = "uploads/" + (s.table("uploads").length() + 1) + "_" + name;
			s.table("uploads").put(new JSONObject().put("key", key).put("userId", user.optString("userId")));
			keys.put(key);
		}
		if (keys.length() == 0) {
			throw new Failure("1", "没有文件");
		}
		return keys;
	}

	/** The rows of a table whose field holds the value. */
	private static JSONArray rows(StandInServer s, String table, String field, String value) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray all = s.table(table);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString(field).equals(value)) {
				found.put(all.getJSONObject(i));
			}
		}
		return found;
	}

	private static JSONObject form(StandInServer s, String templateInstId) throws Exception {
		JSONObject form = s.find("serviceForms", "templateInstId", templateInstId);
		if (form == null) {
			throw new Failure("1", "服务不存在");
		}
		return form;
	}

	/**
	 * Stores the order once every required field of the service's form has a value; the values are
	 * kept as the form's titles with what was given.
	 */
	private static Object submit(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONObject service = null;
		JSONArray services = rows(s, "serviceTemplates", "communityId", p.get("communityId"));
		for (int i = 0; i < services.length(); i++) {
			if (services.getJSONObject(i).optString("templateInstId").equals(p.get("templateInstId"))) {
				service = services.getJSONObject(i);
			}
		}
		if (service == null) {
			throw new Failure("1", "服务不存在");
		}
		JSONArray given = new JSONArray(p.getOrDefault("variables", "[]"));
		JSONArray attrs = form(s, service.optString("templateInstId")).getJSONArray("attrs");
		JSONArray values = new JSONArray();
		StringBuilder remark = new StringBuilder();
		for (int i = 0; i < attrs.length(); i++) {
			JSONObject attr = attrs.getJSONObject(i);
			String value = "";
			for (int j = 0; j < given.length(); j++) {
				if (given.getJSONObject(j).optString("attrInstId").equals(attr.optString("attrInstId"))) {
					value = given.getJSONObject(j).optString("attrValue");
				}
			}
			if (value.isEmpty() && attr.optInt("required") != 0) {
				throw new Failure("1", "请填写" + attr.optString("title"));
			}
			if (!value.isEmpty()) {
				values.put(new JSONObject().put("attrInstId", attr.optString("attrInstId"))
						.put("title", attr.optString("title")).put("attrValue", value));
				remark.append(remark.length() > 0 ? "; " : "").append(attr.optString("title")).append(": ").append(value);
			}
		}
		JSONObject order = new JSONObject().put("serviceOrderId", String.valueOf(9000 + s.table("serviceOrders").length()))
				.put("userId", user.optString("userId")).put("communityId", p.get("communityId"))
				.put("templateId", service.optString("templateId")).put("templateInstId", service.optString("templateInstId"))
				.put("templateName", service.optString("aliasName")).put("busiTypeId", p.getOrDefault("busiTypeId", ""))
				.put("bespeakDate", p.getOrDefault("bespeakDate", "")).put("bespeakTimes", p.getOrDefault("bespeakTimes", ""))
				.put("variables", values).put("remark", remark.toString())
				.put("createTime", String.valueOf(System.currentTimeMillis()))
				.put("resultCode", "NODE_DS_NEW").put("resultName", "待受理");
		s.table("serviceOrders").put(order);
		return null;
	}

	/** The user's orders in the community, the newest first, as one page. */
	private static Object history(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONArray mine = new JSONArray();
		JSONArray all = s.table("serviceOrders");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject order = all.getJSONObject(i);
			if (order.optString("userId").equals(user.optString("userId"))
					&& order.optString("communityId").equals(p.get("communityId"))) {
				mine.put(order);
			}
		}
		return new JSONObject().put("resultList", mine).put("paginator", new JSONObject()
				.put("pageNo", p.getOrDefault("pageNo", "1")).put("pageLength", p.getOrDefault("pageLength", "20"))
				.put("totalCount", String.valueOf(mine.length())));
	}
}
