package com.welvaza.communitysocial.module.actmanage.api;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.communitysocial.module.actmanage.model.ActDetail;
import com.welvaza.communitysocial.module.actmanage.model.JoinStatus;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动管理接口: 44001 an activity's detail (ActDetail), 44005 the user's sign-up to it
 * (JoinStatus), 44006 signs the user up, 44008 signs the user in for the day, 44002 sends a work
 * or a comment on the activity (kept as a post, "quiz", whose objId is the activity's id). The
 * screens send a JSON text, which goes as the body; 44002 sends a map of fields.
 */
public class ActManageApi extends BaseHttpProcessor {
	private static ActManageApi instance;

	public static synchronized ActManageApi getInstance() {
		if (instance == null) {
			instance = new ActManageApi();
		}
		return instance;
	}

	/** The detail screen names the API by this call. */
	public static ActManageApi getUrl() {
		return getInstance();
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
		} else if (code == 44001) {
			url += "cms-api/actManage/detail";
		} else if (code == 44005) {
			url += "cms-api/actManage/joinStatus";
		} else if (code == 44006) {
			url += "cms-api/actManage/join";
		} else if (code == 44008) {
			url += "cms-api/actManage/sign";
		}
		return url;
	}

	@Override
	public int getMethod(int code, Object params) {
		return 1;
	}

	@Override
	public byte[] getBody(int code, Object params) {
		return params instanceof String ? ((String) params).getBytes(StandardCharsets.UTF_8) : super.getBody(code, params);
	}

	@Override
	public Map<String, String> getHeaders(int code, Object params) {
		Map<String, String> headers = super.getHeaders(code, params);
		if (params instanceof String) {
			headers.put("Content-Type", "application/json");
		}
		return headers;
	}

	@Override
	protected void handleResponse(Request request, JSONObject json, Response response) {
		JSONObject data = json.optJSONObject("data");
		if (response.getCode() != 0 || data == null) {
			return;
		}
		if (request.getCode() == 44001) {
			ActDetail detail = new ActDetail();
			detail.id = data.optInt("id");
			detail.title = data.optString("title");
			detail.type = data.optString("type");
			detail.status = data.optString("status");
			detail.showType = data.optString("showType");
			detail.relatedId = data.optString("relatedId");
			detail.rule = data.optString("rule");
			detail.userLimit = data.optString("userLimit");
			detail.joinCount = data.optInt("joinCount");
			detail.praiseCount = data.optInt("praiseCount");
			detail.praiseStatus = data.optString("praiseStatus");
			detail.shareTitle = data.optString("shareTitle");
			detail.shareImage = data.optString("shareImage");
			detail.shareContent = data.optString("shareContent");
			detail.actionType = data.optString("actionType");
			detail.actionParam = data.optString("actionParam");
			JSONArray images = data.optJSONArray("images");
			for (int i = 0; images != null && i < images.length(); i++) {
				detail.images.add(images.optString(i));
			}
			JSONArray joined = data.optJSONArray("joinUserImages");
			for (int i = 0; joined != null && i < joined.length(); i++) {
				detail.joinUserImages.add(joined.optString(i));
			}
			response.setData(detail);
		} else if (request.getCode() == 44005) {
			JoinStatus status = new JoinStatus();
			status.status = data.optString("status");
			status.joinCount = data.optInt("joinCount");
			response.setData(status);
		}
	}
}
