package com.welvaza.base.common.api;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.common.model.UserProfile;
import com.welvaza.base.config.ApiConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Other users' profiles: 1010 answers the users of the ids given (comma-separated), by id. */
public class UserApi extends BaseHttpProcessor {
	private static UserApi instance;

	public static synchronized UserApi getInstance() {
		if (instance == null) {
			instance = new UserApi();
		}
		return instance;
	}

	@Override
	public void execute(Request request) {
		send(request);
	}

	@Override
	public String getUrl(int actionId, Object data) {
		return ApiConfig.BASE_URL + "uhomecp-sso/v1/userApp/info/getUsersByIds";
	}

	@Override
	public int getType(int actionId, Object data) {
		return 1;
	}

	@Override
	protected void processRespContent(Request request, JSONObject json, Response response) {
		JSONArray users = json.optJSONArray("data");
		if (response.getCode() == 0 && users != null) {
			Map<String, UserProfile> profiles = new HashMap<String, UserProfile>();
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.optJSONObject(i);
				UserProfile profile = new UserProfile();
				profile.userId = user.optString("userId");
				profile.nickName = user.optString("nickname");
				profile.icon = user.optString("ico");
				profiles.put(profile.userId, profile);
			}
			response.setData(profiles);
		}
	}
}
