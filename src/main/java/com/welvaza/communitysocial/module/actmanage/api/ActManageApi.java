package com.welvaza.communitysocial.module.actmanage.api;

import cn.raltero.framework.net.Request;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;

/**
 * 活动管理接口: 44002 sends a work or a comment on an activity; it is kept as a post ("quiz")
 * whose objId is the activity's id.
 */
public class ActManageApi extends BaseHttpProcessor {
	private static ActManageApi instance;

	public static synchronized ActManageApi getInstance() {
		if (instance == null) {
			instance = new ActManageApi();
		}
		return instance;
	}

	@Override
	public void execute(Request request) {
		send(request);
	}

	@Override
	public String getUrl(int code, Object params) {
		String url = ApiConfig.BASE_URL;
		if (code == 44002) {
			url += "cms-api/quiz/save";
		}
		return url;
	}

	@Override
	public int getMethod(int code, Object params) {
		return 1;
	}
}
