/*
 * Loads advert lists per placement and keeps the last good list of each in a process-wide static
 * map. execute answers 2003 at once from that map with no network call and sends any other action;
 * handleResponse refreshes the map on success. Both sides key the map by String.valueOf of the
 * request data, so 2001 and 2003 must be given the same kind of data to meet.
 */
package com.welvaza.base.module.advert.api;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.uhome.module.advert.model.AdvertItem;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告: 2001 the adverts of one place of the app (data: the place's code, an AdvertPosition) for
 * the user's community, on the same server path as the old generation's AdvertManager; 2003 the
 * adverts of that place from the last answer, for when there is no network.
 */
public class AdvertApi extends BaseHttpProcessor {
	private static AdvertApi instance;
	/**
	 * Shared by all callers; it holds only lists parsed from successful answers.
	 */
	private static final Map<String, ArrayList<AdvertItem>> kept = new HashMap<String, ArrayList<AdvertItem>>();

	public static synchronized AdvertApi getInstance() {
		if (instance == null) {
			instance = new AdvertApi();
		}
		return instance;
	}

	public static AdvertApi createRequest() {
		return getInstance();
	}

	public static AdvertApi getUrl() {
		return getInstance();
	}

	@Override
	public String getRequestUrl(int actionId, Object data) {
		return ApiConfig.BASE_URL + "uhomecp-app/rest-api/v1/advert/list.json";
	}

	@Override
	public Map<String, String> getParams(int actionId, Object data) {
		Map<String, String> params = new HashMap<String, String>();
		// The same String.valueOf text keys the kept map.
		params.put("position", String.valueOf(data));
		params.put("communityId", UserManager.getInstance().getUserInfo().communityId);
		return params;
	}

	@Override
	public void execute(Request request) {
		if (request.getActionId() == 2003) {
			Response response = new Response();
			ArrayList<AdvertItem> adverts = kept.get(String.valueOf(request.getData()));
			// -1 with null data when nothing was kept for this placement yet, otherwise 0 with the
			// kept list.
			response.setResultCode(adverts == null ? -1 : 0);
			response.setResultData(adverts);
			request.getListener().onResponse(request, response);
			return;
		}
		send(request);
	}

	@Override
	protected void handleResponse(Request request, JSONObject json, Response response) {
		JSONArray rows = json.optJSONArray("data");
		if (response.getResultCode() == 0 && rows != null) {
			ArrayList<AdvertItem> adverts = new ArrayList<AdvertItem>();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.optJSONObject(i);
				// Missing fields fall back to the opt defaults: 0 for numbers, empty text, and "0"
				// for status.
				adverts.add(new AdvertItem(row.optInt("type"), row.optString("title"), row.optString("picPath"),
						row.optString("url"), row.optString("link"), row.optString("status", "0"), row.optInt("display"),
						row.optInt("position")));
			}
			// Replaces the placement's earlier list, even with an empty one.
			kept.put(String.valueOf(request.getData()), adverts);
			response.setResultData(adverts);
		}
	}
}
