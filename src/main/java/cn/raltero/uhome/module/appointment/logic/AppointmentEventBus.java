/*
 * Combines the appointments' notice source and their request processor in one shared instance.
 * Every network action posts to the appointment path through post, which records the outcome with
 * JsonHttp.answer and still returns the JSON. Parsing therefore runs even on failure, and result
 * code 0 is checked wherever a result must be set only on success. It holds two pieces of state:
 * the kept services, under the instance's lock, and the last bookings page fetched.
 */
package cn.raltero.uhome.module.appointment.logic;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.module.appointment.model.AppointmentFormItem;
import cn.raltero.uhome.module.appointment.model.AppointmentItem;
import cn.raltero.uhome.module.common.ActListResult;
import cn.raltero.uhome.module.dict.DictItem;
import cn.raltero.uhome.notice.NoticeSource;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The appointments' notices (100700: an appointment changed): the screens that show a red dot for
 * them listen. It also does the appointments' requests: 19001 fetches the services that may be
 * booked (an ActListResult), 19002 keeps them and answers 0, 19010 answers those kept,
 * 19012 notes a service opened; 19003 fetches a category's services; 19004 a form's fields and
 * 19011 the fields it adds for the user; 19005 books (the form as "a=1&b=2"); 19006 fetches the
 * first page of the user's bookings, 19008 the next; 19009 a booking's fields, 19013 the fields it
 * adds, 19014 sends what the user filled in (a rating).
 */
public class AppointmentEventBus extends NoticeSource implements RequestProcessor {
	private static final String PATH = "uhomecp-app/v1/appointment/";
	private static AppointmentEventBus instance;
	/**
	 * Replaced whole and never changed in place; 19010 answers null while it is empty.
	 */
	private List<AppointmentItem> services = new ArrayList<AppointmentItem>();
	/**
	 * The last bookings page answered: 19006 resets it to 1, and 19008 moves it on only when the
	 * request succeeds.
	 */
	private int page;

	public static synchronized AppointmentEventBus getInstance() {
		if (instance == null) {
			instance = new AppointmentEventBus();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		Object data = request.getRequestData();
		switch (request.getActionId()) {
		case 19001: {
			List<AppointmentItem> list = items(post("services", null, response));
			if (response.getResultCode() == 0) {
				ActListResult result = new ActListResult();
				// An empty list is answered as null with showEmpty true, not as an empty list.
				result.list = list.isEmpty() ? null : list;
				result.showEmpty = list.isEmpty();
				response.setResultData(result);
			}
			break;
		}
		case 19002:
			synchronized (this) {
				// The given list is copied in, so the caller's later changes don't reach the kept
				// one.
				services = new ArrayList<AppointmentItem>((List<AppointmentItem>) data);
			}
			response.setResultData(Integer.valueOf(0));
			break;
		case 19010:
			synchronized (this) {
				response.setResultData(services.isEmpty() ? null : new ArrayList<AppointmentItem>(services));
			}
			break;
		case 19012:
			// Only the outcome is recorded; no result data is set.
			post("open", Collections.singletonMap("id", String.valueOf(data)), response);
			break;
		case 19003:
			// The result is set whether or not the post succeeded.
			response.setResultData(items(post("subServices", Collections.singletonMap("id", String.valueOf(data)), response)));
			break;
		case 19004:
		case 19011:
			// Both actions send the same id parameter to different paths; fields answers null when
			// the reply has no data array.
			response.setResultData(fields(post(request.getActionId() == 19004 ? "form" : "userFields",
					Collections.singletonMap("id", String.valueOf(data)), response)));
			break;
		case 19009:
		case 19013:
			// The booking is named by serviceOrderId, not by id.
			response.setResultData(fields(post(request.getActionId() == 19009 ? "order" : "orderFields",
					Collections.singletonMap("serviceOrderId", String.valueOf(data)), response)));
			break;
		case 19005:
		case 19014:
			// The data is the form text; for example, "a=1&b=x%20y" is sent as a=1 and b="x y".
			post(request.getActionId() == 19005 ? "create" : "update", form((String) data), response);
			break;
		case 19006:
		case 19008: {
			// 19006 always asks for page 1, while 19008 asks for one past the last page that
			// succeeded: after pages 1 and 2 it asks for 3.
			int next = request.getActionId() == 19006 ? 1 : page + 1;
			ArrayList<AppointmentItem> orders = items(post("orders", Collections.singletonMap("page", String.valueOf(next)), response));
			if (response.getResultCode() == 0) {
				// A failed page leaves page unchanged, so the next 19008 asks for the same page
				// again.
				page = next;
				response.setResultData(orders);
			}
			break;
		}
		}
	}

	private static JSONObject post(String path, Map<String, String> params, ApiResponse response) throws Exception {
		JSONObject json = JsonHttp.post(PATH + path, params);
		JsonHttp.answer(json, response);
		return json;
	}

	/** The form's text ("a=1&b=2", its values encoded) as parameters. */
	private static Map<String, String> form(String text) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Pairs without '=', or with an empty name, are dropped. Only the first '=' splits, so a
		// value may contain more. A repeated name replaces the earlier value but keeps its first
		// place in the order.
		for (String pair : text.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static ArrayList<AppointmentItem> items(JSONObject json) {
		ArrayList<AppointmentItem> items = new ArrayList<AppointmentItem>();
		JSONArray rows = json.optJSONArray("data");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			AppointmentItem item = new AppointmentItem();
			// Missing keys read as 0 or empty text, so one parser serves both services (id, key,
			// name, typeIds, icon) and bookings (title, status, time).
			item.id = row.optInt("id");
			item.key = row.optString("key");
			item.name = row.optString("name");
			item.typeIds = row.optString("typeIds");
			item.icon = row.optString("icon");
			item.title = row.optString("title");
			item.status = row.optString("status");
			item.time = row.optString("time");
			items.add(item);
		}
		return items;
	}

	private static ArrayList<AppointmentFormItem> fields(JSONObject json) {
		JSONArray rows = json.optJSONArray("data");
		// Unlike items, a missing array here gives null rather than an empty list.
		if (rows == null) {
			return null;
		}
		ArrayList<AppointmentFormItem> fields = new ArrayList<AppointmentFormItem>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			AppointmentFormItem field = new AppointmentFormItem();
			field.type = row.optString("type");
			field.paramName = row.optString("paramName");
			field.title = row.optString("title");
			field.value = row.optString("value");
			// visible defaults to true when absent, while editable and required default to false.
			field.visible = row.optBoolean("visible", true);
			field.editable = row.optBoolean("editable");
			field.required = row.optBoolean("required");
			JSONArray values = row.optJSONArray("values");
			// Photo fields get their values as an array of path strings. Any other field with
			// values gets DictItem choices read from id and name objects, so field.values holds
			// either type.
			if (values != null && ("photoread".equals(field.type) || "photo".equals(field.type))) {
				String[] paths = new String[values.length()];
				for (int j = 0; j < paths.length; j++) {
					paths[j] = values.optString(j);
				}
				field.values = paths;
			} else if (values != null) {
				ArrayList<DictItem> choices = new ArrayList<DictItem>();
				for (int j = 0; j < values.length(); j++) {
					DictItem choice = new DictItem();
					choice.id = values.optJSONObject(j).optString("id");
					choice.name = values.optJSONObject(j).optString("name");
					choices.add(choice);
				}
				field.values = choices;
			}
			fields.add(field);
		}
		return fields;
	}
}
