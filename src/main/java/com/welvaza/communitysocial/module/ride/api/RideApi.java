/*
 * Turns the ride list answer into RideItem objects and keeps two paging cursors. Every request
 * code goes to the same list address with method 1. The rides are read from "data" in the order
 * the server sends them. The first ride's issue time becomes the refresh cursor and the last
 * ride's becomes the scroll cursor, so the next pull can ask for newer or older rides.
 */
package com.welvaza.communitysocial.module.ride.api;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.user.RefreshTimeStore;
import com.welvaza.communitysocial.module.ride.model.RideItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared rides of the community, newest first: 6001 the whole list, 6009 the rides older than
 * "moreTime", 6010 those newer than "issueTime". The newest and oldest issue times shown are kept
 * in RefreshTimeStore for the next pull.
 */
public class RideApi extends BaseHttpProcessor {
	/**
	 * Created on first use by getInstance; all callers share this one processor.
	 */
	private static RideApi instance;

	public static synchronized RideApi getInstance() {
		if (instance == null) {
			instance = new RideApi();
		}
		return instance;
	}

	@Override
	public void execute(Request request) {
		send(request);
	}

	@Override
	public String getUrl(int code, Object params) {
		// The code is ignored: 6001, 6009 and 6010 share one address and differ only in the
		// parameters the request carries.
		return ApiConfig.BASE_URL + "community-app/ride/list.json";
	}

	@Override
	public int getMethod(int code, Object params) {
		return 1;
	}

	@Override
	protected void handleResponse(Request request, JSONObject json, Response response) {
		// Always handed to the response, even when the call failed, so callers receive an empty
		// list rather than no data.
		List<RideItem> items = new ArrayList<RideItem>();
		JSONArray array = json.optJSONArray("data");
		if (response.getResultCode() == 0 && array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				RideItem item = new RideItem();
				item.setId(o.optInt("id"));
				item.setType(o.optInt("type"));
				item.setRoute(o.optString("route"));
				item.setTime(o.optString("time"));
				item.setNickName(o.optString("nickName"));
				item.setIssueTime(o.optString("issueTime"));
				item.setReadStatus(o.optInt("readStatus"));
				items.add(item);
			}
			int code = request.getCode();
			// A 6009 page holds older rides, so its first item is not the newest and must not move
			// the refresh cursor. A 6001 or 6010 answer such as [A, B] sets it to A's issue time.
			if (items.size() > 0 && code != 6009) {
				RefreshTimeStore.getInstance().setRouteLastRefresh(items.get(0).getIssueTime());
			}
			// A 6010 page holds newer rides, so its last item is not the oldest shown; skipping it
			// leaves the scroll cursor at the bottom of the list. 6001 and 6009 move it to their
			// last ride.
			if (items.size() > 0 && code != 6010) {
				RefreshTimeStore.getInstance().setRouteLastScroll(items.get(items.size() - 1).getIssueTime());
			}
		}
		response.setResultData(items);
	}
}
