/*
 * Posts a praise to praise.json with the request's map as parameters and puts the reply's numeric
 * data on the response. The reading step, number, is package-visible so that CommentApi can reuse
 * it for a new comment's id.
 */
package cn.raltero.uhome.module.bbs.api;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;

import java.util.Map;

import org.json.JSONObject;

/** Praise: 10008 praises an object once; the data is the praise's id (0 where it was praised already). */
public class PraiseApi implements RequestProcessor {
	private static PraiseApi instance;

	public static synchronized PraiseApi getInstance() {
		if (instance == null) {
			instance = new PraiseApi();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		if (request.getActionId() == 10008) {
			number(JsonHttp.post(BbsApi.BBS + "praise.json", (Map<String, String>) request.getData()), response);
		}
	}

	/** The answer's data, a number, on the response. */
	static void number(JSONObject json, ApiResponse response) {
		// Nothing is set when the answer is refused or carries no data key, and optInt turns a
		// data value that is not a number into 0.
		if (JsonHttp.answer(json, response) && json.has("data")) {
			response.setResultData(Integer.valueOf(json.optInt("data")));
		}
	}
}
