package com.welvaza.base.common.request;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.module.owner.model.VersionInfo;
import com.welvaza.base.user.UhomePreferences;

import org.json.JSONObject;

/**
 * 版本检查: 1003 the newest version of the app (answer: a VersionInfo under the names
 * UhomePreferences keeps it, which it also keeps for the settings screen).
 */
public class CommunityRequest extends BaseHttpProcessor {

	public static CommunityRequest createRequest() {
		return new CommunityRequest();
	}

	@Override
	public String getRequestUrl(int actionId, Object data) {
		if (actionId == 1003) {
			return ApiConfig.BASE_URL + "uhomecp-app/version/latest?clientType=1";
		}
		return "";
	}

	@Override
	public void execute(Request request) {
		send(request);
	}

	@Override
	protected void handleResponse(Request request, JSONObject json, Response response) {
		JSONObject data = json.optJSONObject("data");
		if (request.getActionId() == 1003 && response.getResultCode() == 0 && data != null) {
			VersionInfo info = new VersionInfo();
			info.id = data.optInt("versionId");
			info.name = data.optString("versionName");
			info.phone = data.optString("versionMsg");
			info.address = data.optString("downloadUrl");
			info.level = data.optInt("mustUpdate");
			info.total = data.optInt("clientType");
			info.tag = data.optString("updateNewsUrl");
			info.size = data.optInt("updatetype");
			UhomePreferences.getInstance().saveVersionInfo(info);
			response.setResultData(info);
		}
	}
}
