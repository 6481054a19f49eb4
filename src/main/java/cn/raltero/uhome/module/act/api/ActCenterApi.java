/*
 * Answers the user's own activity lists. Each pair of action ids maps to one GET on the act path
 * with no parameters, and JsonModels.answerList turns the reply into ActInfo objects in the
 * response.
 */
package cn.raltero.uhome.module.act.api;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.common.api.JsonModels;
import cn.raltero.uhome.module.act.model.ActInfo;

/** The user's own activities: 20016 and 20028 those he founded, 20017 and 20027 those he joined. */
public class ActCenterApi implements RequestProcessor {
	private static final String ACT = "uhomecp-app/rest-api/v1/act/";
	private static ActCenterApi instance;

	public static synchronized ActCenterApi getIntance() {
		if (instance == null) {
			instance = new ActCenterApi();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		switch (request.getActionId()) {
		// Both ids send the same request, so either one gets the same list.
		case 20016:
		case 20028:
			JsonModels.answerList(JsonHttp.get(ACT + "founded.json", null), response, ActInfo.class);
			break;
		case 20017:
		case 20027:
			JsonModels.answerList(JsonHttp.get(ACT + "joined.json", null), response, ActInfo.class);
			break;
		}
	}
}
