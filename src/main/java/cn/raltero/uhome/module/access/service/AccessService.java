/*
 * Fetches, keeps and opens the community's doors for the request framework, choosing the work by
 * the request's action id. JsonHttp.answer records each call's success or failure in the response.
 * Only a successful 18001 replaces the kept list, so 18002 answers an empty list until one has
 * succeeded. The kept list is shared between callers, so it is only swapped or copied under the
 * instance's lock.
 */
package cn.raltero.uhome.module.access.service;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.module.access.model.AccessRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门禁: 18001 fetches the doors of the user's community from the server and keeps them; 18002
 * answers the doors kept (so the list shows without the network); 18003 opens a door (an
 * AccessRecord) through the server.
 */
public class AccessService implements RequestProcessor {
	private static final String PATH = "uhomecp-app/v1/access/";
	private static AccessService instance;
	/**
	 * Replaced whole and never changed in place, so a copy made under the lock is always a
	 * complete list.
	 */
	private List<AccessRecord> doors = new ArrayList<AccessRecord>();

	public static synchronized AccessService getInstance() {
		if (instance == null) {
			instance = new AccessService();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		switch (request.getActionId()) {
		case 18001: {
			JSONObject json = JsonHttp.post(PATH + "doors", null);
			// The rows are parsed and kept only when JsonHttp.answer reports success; otherwise
			// the doors kept before stay.
			if (JsonHttp.answer(json, response)) {
				ArrayList<AccessRecord> fetched = new ArrayList<AccessRecord>();
				JSONArray rows = json.optJSONArray("data");
				// A reply with no data array gives an empty list, and that empty list then
				// replaces the kept one.
				for (int i = 0; rows != null && i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					AccessRecord door = new AccessRecord();
					door.id = row.optInt("id");
					door.name = row.optString("name");
					door.type = row.optInt("type");
					door.deviceName = row.optString("deviceName");
					door.deviceId = row.optString("deviceId");
					fetched.add(door);
				}
				synchronized (this) {
					doors = fetched;
				}
				// The caller gets its own list, so adding to it or removing from it leaves the
				// kept list untouched.
				response.setResultData(new ArrayList<AccessRecord>(fetched));
			}
			break;
		}
		case 18002:
			synchronized (this) {
				response.setResultData(new ArrayList<AccessRecord>(doors));
			}
			break;
		case 18003:
			// The request data must be an AccessRecord; only its id goes, as text, so door 7 sends
			// doorId=7.
			JsonHttp.answer(JsonHttp.post(PATH + "open",
					Collections.singletonMap("doorId", String.valueOf(((AccessRecord) request.getRequestData()).id))), response);
			break;
		}
	}
}
