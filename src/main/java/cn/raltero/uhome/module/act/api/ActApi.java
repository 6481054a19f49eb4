/*
 * Does the requests on a single activity against the act REST path. Each action id builds its
 * parameters from the request data, calls JsonHttp, and lets JsonHttp.answer record the outcome in
 * the response. Only 20012 sets result data, the users that contacts parses from the reply.
 */
package cn.raltero.uhome.module.act.api;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.module.act.model.ActInfo;
import cn.raltero.uhome.module.im.model.ContactInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One's own activity and who joins: 20012 the users who joined one (ContactInfos), 20006 saves
 * the changes to one's own activity (ActInfo), 20009 deletes it.
 */
public class ActApi implements RequestProcessor {
	private static final String ACT = "uhomecp-app/rest-api/v1/act/";
	private static ActApi instance;

	public static synchronized ActApi getInstance() {
		if (instance == null) {
			instance = new ActApi();
		}
		return instance;
	}

	/**
	 * Returns the same singleton as getInstance.
	 */
	public static ActApi get() {
		return getInstance();
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		Object data = request.getData();
		switch (request.getActionId()) {
		case 20012:
			// The request data is the activity id as text, so 12 becomes id=12.
			JSONObject json = JsonHttp.get(ACT + "users.json", java.util.Collections.singletonMap("id", String.valueOf(data)));
			if (JsonHttp.answer(json, response)) {
				response.setResultData(contacts(json.optJSONArray("data")));
			}
			break;
		case 20006:
			// The data must be an ActInfo; publishTime is sent as pubTime, and a null imageUrl is
			// sent as empty text.
			ActInfo act = (ActInfo) data;
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", String.valueOf(act.id));
			params.put("name", act.name);
			params.put("startTime", act.startTime);
			params.put("endTime", act.endTime);
			params.put("pubTime", act.publishTime);
			params.put("totalCount", String.valueOf(act.totalCount));
			params.put("info", act.info);
			params.put("imageUrl", act.imageUrl == null ? "" : act.imageUrl);
			JsonHttp.answer(JsonHttp.post(ACT + "edit.json", params), response);
			break;
		case 20009:
			JsonHttp.answer(JsonHttp.post(ACT + "delete.json", java.util.Collections.singletonMap("id", String.valueOf(data))), response);
			break;
		}
	}

	/** The users of the rows. */
	public static ArrayList<ContactInfo> contacts(JSONArray rows) throws Exception {
		ArrayList<ContactInfo> users = new ArrayList<ContactInfo>();
		// A null array gives an empty list; each row becomes a ContactInfo through fromJson.
		for (int i = 0; rows != null && i < rows.length(); i++) {
			users.add(ContactInfo.fromJson(rows.getJSONObject(i)));
		}
		return users;
	}
}
