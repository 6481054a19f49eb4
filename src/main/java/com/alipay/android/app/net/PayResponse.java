/*
 * Parses a JSON reply and keeps the sign string and params object found under its top-level data
 * key. Both stay null when data is missing or the text isn't valid JSON.
 */
package com.alipay.android.app.net;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResponse {
	private JSONObject params;
	private String sign;

	public PayResponse(String json) {
		try {
			JSONObject body = new JSONObject(json);
			JSONObject dataObj = body.optJSONObject("data");
			if (dataObj != null) {
				sign = dataObj.optString("sign");
				params = dataObj.optJSONObject("params");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getParams() {
		return params;
	}
}
