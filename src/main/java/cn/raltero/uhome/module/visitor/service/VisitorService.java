/*
 * Answers visitor pass requests by action id. Every branch goes through the private post helper,
 * which records the answer on the response and always returns the parsed JSON. Each result is
 * built from the answer's data member: an object for a pass, and arrays for the history, the visit
 * numbers and the doors. A missing data member gives a null pass or an empty list, and the
 * response's code tells the caller whether the call succeeded.
 */
package cn.raltero.uhome.module.visitor.service;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.weldabex.lib.view.alert.IdStringInfo;
import cn.raltero.uhome.module.visitor.model.DoorInfo;
import cn.raltero.uhome.module.visitor.model.VisitorItem;
import cn.raltero.uhome.module.visitor.model.VisitorPass;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 访客授权: 26001 issues a pass (visitorName, visitorTel, allowableNum, endTime, doorIds) and
 * answers it as a VisitorPass; 26002 lists the passes issued (VisitorItem); 26003 the numbers of
 * visits a pass may allow (IdStringInfo); 26004 the doors it may open (DoorInfo); 26006 issues a
 * pass anew for an earlier one (sid).
 */
public class VisitorService implements RequestProcessor {
	private static final String PATH = "uhomecp-app/v1/visitor/";
	private static VisitorService instance;

	public static synchronized VisitorService getInstance() {
		if (instance == null) {
			instance = new VisitorService();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		// Read before the switch for every action, but only the create and reissue posts send it
		// as their form.
		Map<String, String> params = (Map<String, String>) request.getRequestData();
		switch (request.getActionId()) {
		case 26001:
			// A missing data object makes pass return null, and that null becomes the result data.
			response.setResultData(pass(post(PATH + "create", params, response).optJSONObject("data")));
			break;
		case 26006:
			response.setResultData(pass(post(PATH + "reissue", params, response).optJSONObject("data")));
			break;
		case 26002: {
			JSONArray rows = post(PATH + "list", null, response).optJSONArray("data");
			ArrayList<VisitorItem> items = new ArrayList<VisitorItem>();
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				VisitorItem item = new VisitorItem();
				item.id = row.optInt("id");
				item.name = row.optString("visitorName");
				item.tel = row.optString("visitorTel");
				item.num = row.optInt("allowableNum");
				item.expirationDate = row.optString("endTime");
				item.doors = doors(row.optJSONArray("doors"));
				items.add(item);
			}
			response.setResultData(items);
			break;
		}
		case 26003: {
			JSONArray rows = post(PATH + "numbers", null, response).optJSONArray("data");
			ArrayList<IdStringInfo> numbers = new ArrayList<IdStringInfo>();
			for (int i = 0; rows != null && i < rows.length(); i++) {
				// Each entry is a plain number that serves as both id and label: 3 becomes id 3,
				// shown as "3".
				numbers.add(new IdStringInfo(rows.getInt(i), String.valueOf(rows.getInt(i))));
			}
			response.setResultData(numbers);
			break;
		}
		case 26004:
			response.setResultData(doors(post(PATH + "doors", null, response).optJSONArray("data")));
			break;
		}
	}

	private static VisitorPass pass(JSONObject data) {
		if (data == null) {
			return null;
		}
		VisitorPass pass = new VisitorPass();
		pass.id = data.optInt("id");
		pass.code = data.optString("code");
		pass.endTime = data.optString("endTime");
		pass.doorNames = data.optString("doorNames");
		pass.allowableNum = data.optInt("allowableNum");
		return pass;
	}

	/**
	 * A null array yields an empty list, so both the history rows and 26004 always get a list.
	 */
	private static ArrayList<DoorInfo> doors(JSONArray rows) throws Exception {
		ArrayList<DoorInfo> doors = new ArrayList<DoorInfo>();
		for (int i = 0; rows != null && i < rows.length(); i++) {
			DoorInfo door = new DoorInfo();
			door.id = rows.getJSONObject(i).optInt("id");
			door.name = rows.getJSONObject(i).optString("name");
			doors.add(door);
		}
		return doors;
	}

	/** Posts the form and sets the answer's code and message on the response. */
	private static JSONObject post(String path, Map<String, String> params, ApiResponse response) throws Exception {
		JSONObject json = JsonHttp.post(path, params);
		// The boolean that answer returns is dropped here; callers read success from the response
		// and still receive the JSON.
		JsonHttp.answer(json, response);
		return json;
	}
}
