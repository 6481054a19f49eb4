/*
 * Builds and reads the one shared request for action 18101. Every call goes through the single
 * instance from build and is sent by execute. processRespContent then turns the answer into a
 * LotteryResult before the screen reads it.
 */
package com.welvaza.base.common.request;

import android.content.Context;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.common.model.LotteryResult;
import com.welvaza.base.config.ApiConfig;

import org.json.JSONObject;

/** The requests that screens of several modules share: 18101 asks whether a draw follows an action. */
public class RequestHelper extends BaseHttpProcessor {
	private static RequestHelper instance;

	/**
	 * Synchronized so that two threads calling at once cannot each create an instance; later calls
	 * return the first one.
	 */
	public static synchronized RequestHelper build(Context context) {
		if (instance == null) {
			instance = new RequestHelper();
		}
		return instance;
	}

	public static RequestHelper createRequest(Context context) {
		return build(context);
	}

	@Override
	public void execute(Request request) {
		send(request);
	}

	/**
	 * The same address serves every actionId and every data value.
	 */
	@Override
	public String getUrl(int actionId, Object data) {
		return ApiConfig.BASE_URL + "community-app/rest-api/v1/lottery/forward.json";
	}

	@Override
	public int getType(int actionId, Object data) {
		return 1;
	}

	@Override
	protected void processRespContent(Request request, JSONObject json, Response response) {
		JSONObject data = json.optJSONObject("data");
		// A nonzero code or a missing data object leaves the response's data unset here; missing
		// fields read as empty strings, as optString gives.
		if (response.getCode() == 0 && data != null) {
			LotteryResult result = new LotteryResult();
			result.forwardType = data.optString("forwardType");
			result.url = data.optString("forwardUrl");
			response.setData(result);
		}
	}
}
