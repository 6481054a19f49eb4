/*
 * Runs service requests for the home page on the request framework's thread. It reads the groups
 * from the request data and the community from the user session, gets the JSON and parses it into
 * ServiceInfos, which become the response's result data.
 */
package cn.raltero.uhome.module.home.logic;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.home.model.ServiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home's services. 10001 lists the services of the user's community in the groups the data
 * names ("7|10017": the property's, then the others), as ServiceInfos in their order.
 */
public class HomeApi implements RequestProcessor {
	/**
	 * Created on first use and shared by every caller.
	 */
	private static HomeApi instance;

	public static synchronized HomeApi getInstance() {
		if (instance == null) {
			instance = new HomeApi();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		// Any other action id is ignored, and the response is left as it came.
		if (request.getActionId() == 10001) {
			Map<String, String> params = new HashMap<String, String>();
			// The request data is sent as its string form, so null is sent as "null".
			params.put("groups", String.valueOf(request.getData()));
			params.put("communityId", UserSession.getInstance().getCommunityId());
			JSONObject json = JsonHttp.get("uhomecp-app/rest-api/v1/home/services.json", params);
			// Where JsonHttp.answer does not report success, no result data is set.
			if (JsonHttp.answer(json, response)) {
				ArrayList<ServiceInfo> services = new ArrayList<ServiceInfo>();
				JSONArray rows = json.optJSONArray("data");
				// A missing "data" array gives an empty list instead of an error.
				for (int i = 0; rows != null && i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					ServiceInfo service = new ServiceInfo();
					service.id = row.optString("id");
					service.title = row.optString("title");
					service.iconUrl = row.optString("iconUrl");
					service.action = row.optString("action");
					// sortOrder is read, but the list keeps the order of the server's rows.
					service.sortOrder = row.optInt("sortOrder");
					services.add(service);
				}
				response.setResultData(services);
			}
		}
	}
}
