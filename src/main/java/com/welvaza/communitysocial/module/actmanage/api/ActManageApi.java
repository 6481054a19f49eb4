package com.welvaza.communitysocial.module.actmanage.api;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.communitysocial.module.actmanage.model.SignInfo;

import org.json.JSONObject;

/**
 * 活动管理: 44014 the sign-in activity of the user's community (data: its JSON text with
 * communityId, provinceId, cityId and region, sent as the body; answer: a SignInfo).
 */
public class ActManageApi extends BaseHttpProcessor {
	private static ActManageApi api;

	public static synchronized ActManageApi getApi() {
		if (api == null) {
			api = new ActManageApi();
		}
		return api;
	}

	@Override
	public String getRequestUrl(int actionId, Object data) {
		if (actionId == 44014) {
			return ApiConfig.BASE_URL + "uhomecp-app/actManage/signEntry";
		}
		return "";
	}

	@Override
	public void execute(Request request) {
		send(request);
	}

	@Override
	public int getType(int actionId, Object data) {
		return 1;
	}

	@Override
	public byte[] getBody(int actionId, Object data) {
		if (data instanceof String) {
			return ((String) data).getBytes();
		}
		return super.getBody(actionId, data);
	}

	@Override
	protected void handleResponse(Request request, JSONObject json, Response response) {
		if (request.getActionId() == 44014 && response.getResultCode() == 0) {
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				SignInfo info = new SignInfo();
				info.status = data.optString("status");
				info.type = data.optString("type");
				info.activityId = data.optLong("activityId");
				response.setResultData(info);
			}
		}
	}
}
