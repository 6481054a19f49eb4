/*
 * Handles the yellow-page requests. Every action starts from a communityId taken from UserSession,
 * adds what it needs, calls JsonHttp and sets a result only when JsonHttp.answer reports success.
 * 21001 and 21002 carry the common ids as one comma-joined string, read back and sent in the same
 * shape.
 */
package cn.raltero.uhome.module.page.api;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.common.ActListResult;
import cn.raltero.uhome.module.page.model.PageItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The community's yellow pages. 21001 asks for the user's common numbers (an ActListResult: their
 * ids, or none and useDefault); 21002 marks those ids common (answers 0); 21003 lists the numbers,
 * of one category where the data names one.
 */
public class PageApi implements RequestProcessor {
	private static final String PAGES = "uhomecp-app/rest-api/v1/pages/";
	private static PageApi instance;

	public static synchronized PageApi getInstance() {
		if (instance == null) {
			instance = new PageApi();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// Shared by all three actions, so each always asks about the session's community.
		params.put("communityId", UserSession.getInstance().getCommunityId());
		switch (request.getActionId()) {
		case 21001:
			JSONObject common = JsonHttp.get(PAGES + "common.json", params);
			if (JsonHttp.answer(common, response)) {
				JSONObject data = common.optJSONObject("data");
				ActListResult result = new ActListResult();
				if (data != null && data.has("ids")) {
					// The ids "3,7" become ["3","7"]. Arrays.asList makes a fixed-size list, so
					// callers cannot add to it.
					result.data = Arrays.asList(data.optString("ids").split(","));
				}
				// useDefault is true exactly when no ids field came back.
				result.useDefault = result.data == null;
				response.setResultData(result);
			}
			break;
		case 21002:
			StringBuilder ids = new StringBuilder();
			// The data must be a List. The ids [3, 7] are sent as "3,7".
			for (Object id : (List) request.getData()) {
				ids.append(ids.length() > 0 ? "," : "").append(id);
			}
			params.put("ids", ids.toString());
			if (JsonHttp.answer(JsonHttp.post(PAGES + "addCommon.json", params), response)) {
				// Success answers the number 0, since the server's data is not read.
				response.setResultData(Integer.valueOf(0));
			}
			break;
		case 21003:
			// With no data, no category is sent and the numbers of every category are listed.
			if (request.getData() != null) {
				params.put("category", String.valueOf(request.getData()));
			}
			JSONObject json = JsonHttp.get(PAGES + "list.json", params);
			if (JsonHttp.answer(json, response)) {
				List<PageItem> items = new ArrayList<PageItem>();
				JSONArray rows = json.optJSONArray("data");
				for (int i = 0; rows != null && i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					PageItem item = new PageItem();
					item.id = row.optString("id");
					item.name = row.optString("name");
					item.phone = row.optString("phone");
					item.category = row.optString("category");
					// Read as a number; PageItem treats 1 as common.
					item.commonUse = row.optInt("commonUse");
					items.add(item);
				}
				response.setResultData(items);
			}
			break;
		}
	}
}
