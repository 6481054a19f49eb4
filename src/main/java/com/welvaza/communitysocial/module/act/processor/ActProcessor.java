/*
 * Serves the activity requests of the community module: ids 20001, 20002, 20004, 20018 and 20007
 * go out over HTTP through the base processor, while 20025 and 20026 are answered straight from
 * ActivityDao. getUrl and getRequestType tell the base class where and how to send each network
 * id, and handleResponse parses the JSON reply and mirrors it into the local activity table before
 * the Response goes back. For 20001 the server's id/version pairs are diffed against local rows;
 * rows the server lacks are deleted, and a comma-separated list of ids to fetch is returned. The
 * processor keeps no state of its own beyond its lazily created singleton.
 */
package com.welvaza.communitysocial.module.act.processor;

import android.text.TextUtils;

import cn.weldabex.lib.log.Logger;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.communitysocial.module.act.dao.ActivityDao;
import com.welvaza.communitysocial.module.act.model.Activity2;
import com.welvaza.communitysocial.module.entity.IdVersion;
import com.welvaza.communitysocial.module.entity.SyncResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：活动接口类
 */
public class ActProcessor extends BaseHttpProcessor {
  private static ActProcessor instance;

  public static synchronized ActProcessor getInstance() {
    if (instance == null) {
      instance = new ActProcessor();
    }
    return instance;
  }

  @Override
  public String getUrl(int type, Object data) {
    // Each id appends its path to BASE_URL, and an id not listed gets the bare base URL. The
    // detail path ends in "serviceId=" with no value.
    String url = ApiConfig.BASE_URL;
    switch (type) {
      case 20004:
        url += "community-app/activity/save.json";
        break;
      case 20001:
        url += "community-app/activity/refresh-ids.json";
        break;
      case 20002:
        url += "community-app/activity/new-list.json";
        break;
      case 20018:
        url += "community-app/activity/checkActivityPersonNum.json";
        break;
      case 20007:
        url += "community-app/activity/detail.json?serviceId=";
        break;
    }
    return url;
  }

  @Override
  protected void dispatchRequest(Request request) {
    // Ids with no case here are ignored and get no response.
    switch (request.getRequestId()) {
      case 20001:
      case 20002:
      case 20004:
      case 20018:
      case 20007:
        processNetworkRequest(request);
        break;

      // 本地数据库查询
      case 20025:
        queryDetail(request);
        break;
      case 20026:
      	queryActivityById(request);
        break;
    }
  }

  private void queryDetail(Request request) {
    Response response = new Response();
    try {
      // The result code is set first and sendResponse sits in finally, so the caller hears back
      // even if the DAO throws; in that case the result data stays unset. The request data must be
      // a String activity id.
      response.setResultCode(0);
      String actId = (String) request.getRequestData();
      ActivityDao dao = ActivityDao.getInstance();
      response.setResultData(dao.listUnattended(actId));
    } finally {
      sendResponse(request, response);
    }
  }

  /**
   * 活动查询
   */
  private void queryActivityById(Request request) {
    Response response = new Response();
    try {
      response.setResultCode(0);
      // Here the request data must be an Integer, unlike the String id in queryDetail; unboxing a
      // null throws, and the finally block still sends the response.
      int actId = (Integer) request.getRequestData();
      ActivityDao dao = ActivityDao.getInstance();
      response.setResultData(dao.findById(actId));
    } finally {
      sendResponse(request, response);
    }
  }

  @Override
  protected void handleResponse(Request request, JSONObject json, Response response) {
    Logger.debug("ActProcessor", "processRespContent");

    // handleResponse does nothing for 20018.
    switch (request.getRequestId()) {
      case 20002:
        onNewListResponse(json, response);
        break;
      case 20001:
        onRefreshIdsResponse(json, response);
        break;
      case 20004:
        onSaveResponse(json, response, request);
        break;
      case 20007:
        onDetailResponse(json, response);
        break;
    }
  }

  /**
   * 保存活动结果
   */
  private void onSaveResponse(JSONObject json, Response response, Request request) {
    @SuppressWarnings("unchecked")
    HashMap<String, String> data = (HashMap<String, String>) request.getRequestData();
    if (response.getResultCode() == 0 && request.getRequestId() == 20004) {
      JSONObject dataResult = json.optJSONObject("data");
      response.setResultData(dataResult.optString("billId"));
      String personNum = data.get("personNum");
      // An empty or missing personNum counts as zero; any other value must parse as an integer.
      // billId is handed back as a String and is also read as an int to record the attendance
      // locally.
      int personCount = TextUtils.isEmpty(personNum) ? 0 : Integer.valueOf(personNum);
      ActivityDao.getInstance().updateAttendance(dataResult.optInt("billId"), personCount,
          data.get("serviceId"));
    }
  }

  private void onNewListResponse(JSONObject json, Response response) {
    // 有新活动时为0，否则为1
    int noData = 1;
    // noData stays 1 unless the data array has at least one element. For example, three items give
    // 0 and an empty array gives 1.
    if (0 == response.getResultCode() && json.has("data")) {
      JSONArray array = json.optJSONArray("data");
      ActivityDao dao = ActivityDao.getInstance();
      for (int j = 0; j < array.length(); j++) {
        JSONObject activityItem = array.optJSONObject(j);
        Activity2 activity = parseActivitySummary(activityItem, 2);
        // This is an upsert keyed by serviceId: known rows take the versioned update and new ones
        // the versioned insert, so the summary's version and top are stored.
        if (dao.exists(String.valueOf(activity.serviceId))) {
          dao.updateVersioned(activity);
        } else {
          dao.insertVersioned(activity);
        }
        noData = 0;
      }
    }
    response.setResultData(Integer.valueOf(noData));
  }


  public void onDetailResponse(JSONObject json, Response response) {
    Activity2 activity = null;
    // Only a successful reply that has data yields an activity; otherwise the result data is left
    // unset. A known serviceId gets updateBasic and a new one gets a plain insert.
    if (0 == response.getResultCode() && json.has("data")) {
      JSONObject item = json.optJSONObject("data");
      activity = parseActivity(item, 2);
    }
    if (null != activity) {
      ActivityDao dao = ActivityDao.getInstance();
      if (dao.exists(String.valueOf(activity.serviceId))) {
        dao.updateBasic(activity);
      } else {
        dao.insert(activity);
      }
      response.setResultData(activity);
    }
  }

  /**
   * 更新活动应答
   */
  private void onRefreshIdsResponse(JSONObject json, Response response) {
    // A failed reply, or one without data, changes nothing and leaves the result unset.
    if (0 == response.getResultCode() && json.has("data")) {
      JSONArray array = json.optJSONArray("data");
      ActivityDao dao = ActivityDao.getInstance();
      // 服务端包含活动，需要比较差异
      if (array != null && array.length() > 0) {
        // 本地持久化的活动id和版本对
        ArrayList<IdVersion> listIdVersion = dao.listSummaries();
        SyncResult result = diffIds(array, listIdVersion);
        response.setResultData(result);
      }
      // 服务端无活动数据
      else {
        // An empty or absent server list goes to deleteOthers, and no SyncResult is set in this
        // case.
        dao.deleteOthers();
      }
    }
  }

  /**
   * 差分活动Id，比较本地数据库与服务端
   * 
   * @param array 服务端活动id和版本对
   * @param listIdVersion 本地活动id和版本对
   */
  private SyncResult diffIds(JSONArray array, ArrayList<IdVersion> listIdVersion) {
    // Example: server pairs (1,v2),(3,v1) against local (1,v1),(2,v1). Id 1 is fetched because it
    // is newer and id 3 because it is unknown; local id 2 is deleted and hasRemovedIds is set,
    // giving idList "1,3". Matched local entries are removed from listIdVersion, so the caller's
    // list is changed, and what remains afterwards is exactly the set of local ids the server
    // lacks.
    StringBuilder idsToFetch = new StringBuilder();
    SyncResult result = new SyncResult();
    JSONObject item;
    IdVersion idVersion;
    boolean isLocalEmpty = false;

    // 本地无帖子
    if (listIdVersion == null || listIdVersion.size() == 0) {
      isLocalEmpty = true;
    }

    for (int i = 0; i < array.length(); i++) {
      item = array.optJSONObject(i);
      idVersion = new IdVersion();
      // A null entry makes optInt throw, and the catch skips that pair entirely; a missing id or
      // version reads as 0.
      try {
        idVersion.id = item.optInt("id");
        idVersion.version = item.optInt("version");
      } catch (Exception e) {
        continue;
      }

      // 没有本地帖子，从服务端取所有动态
      if (isLocalEmpty) {
        idsToFetch.append(idVersion.id).append(",");
        continue;
      }
      boolean isFound = false;
      for (IdVersion idVersionLocal : listIdVersion) {
        if (idVersionLocal.id == idVersion.id) {
          // An equal or lower server version counts as up to date and is not fetched.
          if (idVersion.version > idVersionLocal.version) {
            idsToFetch.append(idVersion.id).append(",");
          }
          isFound = true;
          listIdVersion.remove(idVersionLocal);
          // Breaking right after remove keeps the for-each loop from stepping over the list it has
          // just changed.
          break;
        }
      }
      // 本地没有找到服务端帖子，需要从服务端请求
      if (!isFound) {
        idsToFetch.append(idVersion.id).append(",");
      }
    }

    // 需要删除本地包含而服务端不存在的帖子
    if (listIdVersion != null && listIdVersion.size() > 0) {
      ActivityDao dao = ActivityDao.getInstance();
      for (IdVersion idv : listIdVersion) {
        // 删除本地无效帖子
        dao.deleteById(Integer.toString(idv.id));
      }
      result.hasRemovedIds = true;
    }

    // 去掉最后的逗号
    if (idsToFetch.length() > 0) {
      // Every id is followed by a comma, so one trailing character is cut; when nothing needs
      // fetching, idList stays null.
      idsToFetch.setLength(idsToFetch.length() - 1);
      result.idList = idsToFetch.toString();
    }

    return result;
  }

  /**
   * 功能：根据返回的json串生成相应的对象
   * 
   * @param item json串
   * @param type 动态所属子类型
   */
  private Activity2 parseActivity(JSONObject item, int type) {
    // This full parse is used for the detail reply. Absent keys become 0 or empty strings through
    // optInt and optString, and the picture is read from the pic1 key.
    Activity2 activity = new Activity2();
    activity.serviceId = item.optInt("serviceId");
    activity.name = item.optString("name");
    activity.description = item.optString("description");
    activity.startDate = DateUtils.getDate(item.optString("startDate"));
    activity.endDate = DateUtils.getDate(item.optString("endDate"));
    activity.status = item.optInt("status");
    activity.pic = item.optString("pic1");

    activity.issuePerson = item.optString("issuePerson");

    activity.contact = item.optString("contact");
    activity.contactIcon = item.optString("contactIcon");
    activity.issueTime = item.optString("issueTime");
    activity.updateTime = item.optString("updateTime");
    // 活动地点
    activity.place = item.optString("place");
    activity.personNum = item.optInt("personNum");
    // 活动群ID
    activity.activityGroup = item.optString("activityGroup");
    activity.isAttend = item.optInt("isAttend");
    activity.activityNum = item.optInt("activityNum");

    return activity;
  }

  /**
   * 功能：根据返回的json串生成相应的对象（列表摘要，含置顶和版本）
   * 
   * @param item json串
   * @param type 动态所属子类型
   */
  private Activity2 parseActivitySummary(JSONObject item, int type) {
    // This lighter parse for list entries reads top and version, which the detail parse does not,
    // and leaves description, contact, place and personNum unset.
    Activity2 activity = new Activity2();
    activity.serviceId = item.optInt("serviceId");
    activity.name = item.optString("name");
    activity.startDate = DateUtils.getDate(item.optString("startDate"));
    activity.endDate = DateUtils.getDate(item.optString("endDate"));
    activity.status = item.optInt("status");
    activity.pic = item.optString("pic1");
    activity.issuePerson = item.optString("issuePerson");
    activity.issueTime = item.optString("issueTime");
    activity.updateTime = item.optString("updateTime");
    activity.activityGroup = item.optString("activityGroup");
    activity.isAttend = item.optInt("isAttend");
    activity.top = item.optInt("top");
    activity.activityNum = item.optInt("activityNum");
    activity.version = item.optInt("version");
    return activity;
  }

  @Override
  public int getRequestType(int type, Object data) {
    // Returns 1 for 20001, 20002, 20004 and 20018, and 0 for everything else, 20007 included.
    switch (type) {
      case 20001:
      case 20002:
      case 20004:
      case 20018:
        return 1;
      case 20007:
        return 0;
      default:
        return 0;
    }
  }
}
