/*
 * Handles the ride requests. Each action calls JsonHttp, and the answers are mapped into
 * RideRoutes through JsonModels. The request's data holds the ride id for 6011 and 6007 and the
 * form's map for 6005.
 */
package cn.raltero.uhome.module.ride.api;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.common.api.JsonModels;
import cn.raltero.uhome.module.ride.model.RideRoute;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shared rides: 6002 the user's own, 6003 those the user sent his interest to, 6011 one (by id), 6007
 * sends one's owner the user's interest, 6005 publishes one (the form's fields).
 */
public class RideApi implements RequestProcessor {
	private static final String RIDE = "uhomecp-app/rest-api/v1/ride/";
	private static RideApi instance;

	public static synchronized RideApi getInstance() {
		if (instance == null) {
			instance = new RideApi();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		// Built for every action from the data's string form, though only 6011 and 6007 send it.
		Map<String, String> id = Collections.singletonMap("id", String.valueOf(request.getData()));
		switch (request.getActionId()) {
		case 6002:
			// answerList turns the answer's data array into RideRoutes and sets them as the
			// result.
			JsonModels.answerList(JsonHttp.get(RIDE + "mine.json", null), response, RideRoute.class);
			break;
		case 6003:
			JsonModels.answerList(JsonHttp.get(RIDE + "applied.json", null), response, RideRoute.class);
			break;
		case 6011:
			JSONObject json = JsonHttp.get(RIDE + "detail.json", id);
			if (JsonHttp.answer(json, response)) {
				// getJSONObject throws when data is missing, and the exception leaves process.
				response.setResultData(JsonModels.fill(new RideRoute(), json.getJSONObject("data")));
			}
			break;
		case 6007:
			JsonHttp.answer(JsonHttp.post(RIDE + "apply.json", id), response);
			break;
		case 6005:
			// The data must be a string map, such as the one CreateRouteActivity builds. It is
			// posted as it is.
			JsonHttp.answer(JsonHttp.post(RIDE + "publish.json", (Map<String, String>) request.getData()), response);
			break;
		}
	}
}
