/*
 * Handles the current user's own activities: ids 20016, 20017, 20008, 20006, 20009 and 20012 go to
 * the server through the base processor, while 20027 and 20028 read joined or owned activities
 * from ActivityDao with no network call. List replies are cached row by row into the DAO, and the
 * answer is then read back from the database rather than taken from the JSON. Replies to 20008,
 * 20006 and 20009 return the server's serviceId and date and, on success, replay the request's own
 * field map into the local table, so the request data for those ids must be a map of Strings.
 * Replies to 20012 become a list of ImUserInfo users.
 */
package com.welvaza.communitysocial.module.act.processor;

import android.text.TextUtils;

import cn.weldabex.lib.log.Logger;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.base.module.im.model.ImUserInfo;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.communitysocial.module.act.dao.ActivityDao;
import com.welvaza.communitysocial.module.act.model.Activity2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyActProcessor extends BaseHttpProcessor {
	
	private static MyActProcessor instance;
	
	public static synchronized MyActProcessor getInstance() {
		if(instance == null) {
			instance = new MyActProcessor();
		}
		return instance;
	}

	@Override
	public String getUrl(int type, Object data) {
    // Each id maps to a fixed path under BASE_URL, and unknown ids get the bare base URL. The
    // 20012 path ends in an empty serviceId parameter.
    switch (type) {
      case 20016:
        return ApiConfig.BASE_URL + "community-app/activity/myList.json";
      case 20017:
        return ApiConfig.BASE_URL + "community-app/activity/listForPage.json";
      case 20008:
        return ApiConfig.BASE_URL + "community-app/activity/saveActivity.json";
      case 20006:
        return ApiConfig.BASE_URL + "community-app/activity/update.json";
      case 20009:
        return ApiConfig.BASE_URL + "community-app/activity/updateActivity.json";
      case 20012:
        return ApiConfig.BASE_URL + "community-app/activity/queryActivityUser.json?serviceId=";
      default:
        return ApiConfig.BASE_URL;
    }
  }

	@Override
	protected void dispatchRequest(Request r) {

		// Ids with no case here are dropped without a response.
		switch (r.getRequestId()) {
			case 20016 :
      case 20017 :
      case 20008 :
      case 20006 :
      case 20009 :
      case 20012 :
				processNetworkRequest(r);
				break;
			case 20027 : // 查询参加的活动
			case 20028 : // 查询发起的活动
				queryMyActivities(r);
				break;
		}
	}

	private void queryMyActivities(Request request) {
		Response response = new Response();
		try {
			response.setResultCode(0);
			List<Activity2> temp = null;
			// 20027 reads attended activities and 20028 owned ones. Because sendResponse sits in
			// finally, the caller is answered even if the DAO throws.
			if(20027 == request.getRequestId()) {
				temp = ActivityDao.getInstance().listAttended();
			} else if(20028 == request.getRequestId()) {
				temp = ActivityDao.getInstance().listOwn();
			}
			response.setResultData(temp);
		} finally {
			sendResponse(request, response);
		}
		
	}

	@Override
	protected void handleResponse(Request r, JSONObject json, Response response) {

		// 数据处理
		Logger.debug("MyActProcessor", "processRespContent");

		int api = r.getRequestId();
		// 20008, 20009 and 20006 share one handler, which branches again on the id.
		switch (api) {
			case 20016 :
			case 20017 :
				onListResponse(r, json, response);
				break;
			case 20008 :
				onActivityMutateResponse(json, response, r);
				break;
			case 20009 :
				onActivityMutateResponse(json, response, r);
				break;
			case 20012 :
				onMemberListResponse(json, r, response);
				break;
			case 20006 :
				onActivityMutateResponse(json, response, r);
				break;
		}

	}

	private ImUserInfo parseUser(JSONObject json) {
		ImUserInfo member = new ImUserInfo();
		member.setUserId(json.optString("userId"));
		member.setNickName(json.optString("nickName"));
		member.setUserIcon(json.optString("userIcon"));
		return member;
	}

	private void onMemberListResponse(JSONObject json, Request r, Response response) {
		// Unlike the other handlers, this one does not check the result code. The result is set
		// only when data holds a result array, and users with an empty userId are dropped.
		if(json.has("data")){
			JSONObject data = json.optJSONObject("data");
			if(data.has("result")) {
				JSONArray users = data.optJSONArray("result");
				List memberList = new ArrayList<ImUserInfo>();
				for(int i = 0; i < users.length(); i ++) {
					JSONObject json1 = (JSONObject)users.opt(i);
					ImUserInfo member = parseUser(json1);
					if(!TextUtils.isEmpty(member.getUserId())) {
						memberList.add(member);
					}
				}
				response.setResultData(memberList);
			}
		}

	}

	private void onActivityMutateResponse(JSONObject json, Response response, Request r) {

		// 放入服务返回的活动ID
		HashMap<String, String> result = new HashMap<String, String>();
		// A missing data object still yields an empty map as the result, and this happens before
		// any local sync is tried.
		JSONObject data = json.optJSONObject("data");
		if (null != data) {
			result.put("serviceId", data.optString("serviceId"));
			result.put("date", data.optString("date"));
		}
		response.setResultData(result);

		@SuppressWarnings("unchecked")
		HashMap<String, String> data1 = (HashMap<String, String>) r.getRequestData();
		// 返回成功，同步本地记录
		if (response.getResultCode() == 0) {
			int request = r.getRequestId();
			// For 20009, status 1 deletes the local row, and any other status is written together
			// with the group id; status must parse as an integer.
			if (request == 20009) {
				int status = Integer.valueOf(data1.get("status"));
				if (1 == status) {
					ActivityDao.getInstance().deleteById(data1.get("serviceId"));
				} else {
					ActivityDao.getInstance().updateStatus(status, data1.get("activityGroup"), data1.get("serviceId"));
				}
			} else if (request == 20008) {
				// For 20008, a local activity is built from the submitted fields plus the server's
				// serviceId and date, with status 2 and the current user's id and tel. The
				// server's serviceId must parse as an int.
				Activity2 activity = new Activity2();
				activity.name = data1.get("name");
				activity.description = data1.get("description");
				activity.startDate = DateUtils.toDotDate(data1.get("startDate"));
				// An empty end date falls back to the start date, so a one-day activity stores the
				// same date twice.
				activity.endDate = TextUtils.isEmpty(data1.get("endDate")) ? activity.startDate : DateUtils
						.toDotDate(data1.get("endDate"));
				activity.place = data1.get("place");
				activity.personNum = Integer.valueOf(data1.get("personNum"));
				activity.activityGroup = data1.get("activityGroup");
				activity.pic = data1.get("pic1");
				activity.serviceId = Integer.valueOf(result.get("serviceId"));
				activity.issueTime = result.get("date");
				activity.updateTime = result.get("date");
				activity.status = 2;
				activity.issuePerson = UserService.getInstance().getUserProfile().userId;
				activity.contact = UserService.getInstance().getUserProfile().tel;
				ActivityDao.getInstance().insert(activity);
			} else if (request == 20006) {
				// For 20006 the reply carries no date, so updateTime is the device's current time
				// in yyyy-MM-dd HH:mm:ss.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Activity2 activity = new Activity2();
				activity.serviceId = Integer.valueOf(data1.get("serviceId"));
				activity.name = data1.get("name");
				activity.description = data1.get("description");
				activity.startDate = DateUtils.toDotDate(data1.get("startDate"));
				activity.endDate = DateUtils.toDotDate(data1.get("endDate"));
				activity.place = data1.get("place");
				activity.personNum = Integer.valueOf(data1.get("personNum"));
				activity.activityGroup = data1.get("activityGroup");
				activity.pic = data1.get("pic1");
				activity.updateTime = sdf.format(new Date());
				ActivityDao.getInstance().updateBasic(activity);
			}
		}
	}

	private void onListResponse(Request r, JSONObject json, Response response) {

		if (0 == response.getResultCode() && json.has("data")) {
			JSONArray array = json.optJSONArray("data");
			if (array.length() > 0) {
				// Each entry is cached before the list is read back, so the result can include
				// rows stored by earlier calls, not only those in this reply.
				for (int j = 0; j < array.length(); j++) {
					JSONObject item = (JSONObject) array.opt(j);
					parseAndCacheActivity(item);
				}
			}
		}

		// 从数据库取出数据
		List<Activity2> temp = null;
		// 20017 answers with attended activities, and 20016 answers with owned ones.
		if (20017 == r.getRequestId()) {
			temp = ActivityDao.getInstance().listAttended();
		} else {
			temp = ActivityDao.getInstance().listOwn();
		}
		// 发起的活动为空时清理本地数据
		if ((temp == null || temp.size() <=0) && r.getRequestId() == 20016) {
      ActivityDao.getInstance().deleteOwn();
		}
		response.setResultData(temp);
	}

	private Activity2 parseAndCacheActivity(JSONObject item) {
		Activity2 activity = new Activity2();
		activity.serviceId = item.optInt("serviceId");
		activity.name = item.optString("name");
		activity.startDate = DateUtils.getDate(item.optString("startDate"));
		activity.endDate = DateUtils.getDate(item.optString("endDate"));
		activity.status = item.optInt("status");
		activity.pic = item.optString("pic1");
		activity.issuePerson = item.optString("issuePerson");
		activity.issueTime = item.optString("issueTime");
		activity.activityGroup = item.optString("activityGroup");
		activity.isAttend = item.optInt("isAttend");
		activity.activityNum = item.optInt("activityNum");
		// This is an upsert keyed by serviceId: new ids get insertSummary and known ones get
		// updateAttend.
		if (!ActivityDao.getInstance().exists(String.valueOf(activity.serviceId))) {
      ActivityDao.getInstance().insertSummary(activity);
		} else {
      ActivityDao.getInstance().updateAttend(activity);
		}
		return activity;
	}

	/**
	 * 功能：活动所属的小区，即当前用户的小区ID
	 */
	public String getActivityGroup() {
		// The profile is read on every call, so the value follows profile changes.
		return UserService.getInstance().getUserProfile().communityId;
	}

	/**
	 * 功能：保存缓存的key
	 */
	public String buildCacheKey() {
		// The key joins "activity", the user id and a 14-digit timestamp down to the second, so
		// two calls within one second give the same key.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date currentTime = new Date();
		String cacheKey = "activity" + UserService.getInstance().getUserProfile().userId
				+ sdf.format(currentTime);
		return cacheKey;
	}

	/**
	 * 功能：返回请求数据的方式
	 * 
	 * @return int
	 */
	@Override
	public int getRequestType(int type, Object param) {
		// Returns 1 for 20009, 20008 and 20006, and 0 for every other id.
		int requestType = 0;
    switch (type) {
      case 20016:
      case 20017:
      case 20012:
        requestType = 0;
        break;
      case 20009:
        requestType = 1;
        break;
      case 20008:
        requestType = 1;
      case 20006:
        requestType = 1;
        break;
      default:
        requestType = 0;
        break;
    }
		return requestType;
	}

}
