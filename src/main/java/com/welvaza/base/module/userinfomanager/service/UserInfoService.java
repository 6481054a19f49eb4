/*
 * Fetches another user's public profile. The base processor takes the address from getUrl and
 * execute sends the request. handleResponse turns a successful answer's data object into a
 * UserInfo and sets it as the response's data.
 */
package com.welvaza.base.module.userinfomanager.service;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.config.ApiConfig;

import org.json.JSONObject;

/**
 * Another user's public profile (4099, by "userId"), as a neighbour's home page shows it.
 */
public class UserInfoService extends BaseHttpProcessor {
	/**
	 * Created lazily; getInstance is synchronized so only one instance is ever made.
	 */
	private static UserInfoService instance;

	public static synchronized UserInfoService getInstance() {
		if (instance == null) {
			instance = new UserInfoService();
		}
		return instance;
	}

	@Override
	public void execute(Request request) {
		send(request);
	}

	@Override
	public String getUrl(int code, Object params) {
		// The code and params are ignored: every request goes to the one user page address.
		return ApiConfig.baseUrl + "uhomecp-sso/v3/userApp/userPage?";
	}

	@Override
	protected void handleResponse(Request request, JSONObject json, Response response) {
		JSONObject data = json.optJSONObject("data");
		// The code must be 0 and a data object must be present, otherwise no data is set. Missing
		// string fields become "" and a missing authType becomes 0.
		if (response.getCode() == 0 && data != null) {
			UserInfo user = new UserInfo();
			user.userId = data.optString("userId");
			user.nickName = data.optString("nickName");
			user.avatarUrl = data.optString("avatarUrl");
			user.sex = data.optString("sex");
			user.communityName = data.optString("communityName");
			user.communityPrefix = data.optString("communityPrefix");
			user.introduction = data.optString("introduction");
			user.authType = data.optInt("authType");
			user.levelIconUrl = data.optString("levelIconUrl");
			response.setData(user);
		}
	}
}
