/*
 * Serves three network actions through one lazily created instance: 48001 fetches an activity
 * list, 48002 an employee detail and 48003 sends a praise. For each action buildUrl picks the
 * endpoint under ApiConfig.BASE_URL and getHttpMethod the method code, onResult passes matching
 * requests to sendRequest, and handleResponse turns the JSON reply into model objects stored as
 * the response's result data. The list and detail parsers read employees from the same JSON keys
 * and turn each ext1 string into indexed name/value pairs through parseExt.
 */
package com.welvaza.propertybaseservice.module.appraising.api;

import android.text.TextUtils;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.propertybaseservice.module.appraising.model.AppraisingActivity;
import com.welvaza.propertybaseservice.module.appraising.model.AppraisingListResult;
import com.welvaza.propertybaseservice.module.appraising.model.Employee;
import com.welvaza.propertybaseservice.module.appraising.model.PageInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppraisingApi extends BaseHttpProcessor {
    /**
     * Created on the first getInstance call and shared by all callers afterwards.
     */
    public static AppraisingApi instance = null;

    public static AppraisingApi getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (AppraisingApi.class) {
                if (instance == null) {
                    instance = new AppraisingApi();
                }
            }
        }
        return instance;
    }

    private AppraisingApi() {
    }

    /*
    * ext1格式为：[{"name":"...","val":"..."}, ...]
    * */

    @Override
    protected void onResult(Request request) {
        // Requests with any other action id are dropped here and never sent.
        int requestCode = request.getActionId();
        if (requestCode == 48001
                || requestCode == 48002
                || requestCode == 48003) {
            sendRequest(request);
        }
    }

    @Override
    public String buildUrl(int requestCode, Object data) {
        String url = ApiConfig.BASE_URL;
        switch (requestCode) {
            case 48001:
                url += "bms-api/empee/activityList?";
                break;
            case 48002:
                url += "bms-api/empee/detail?";
                break;
            case 48003:
                url += "bms-api/empee/praise";
                break;
            // An unknown id yields BASE_URL with no path.
            default:
                break;
        }
        return url;
    }

    @Override
    public int getHttpMethod(int requestCode, Object data) {
        // Method code 1 for the praise action, 0 for the two fetches.
        return requestCode == 48003 ? 1 : 0;
    }

    @Override
    protected void handleResponse(Request request, JSONObject jsonObject, Response response) {
        int requestCode = request.getActionId();
        if (requestCode == 48001) {
            // 活动列表
            parseActivityList(jsonObject, response);
        } else if (requestCode == 48002) {
            // 员工详情
            parseDetail(jsonObject, response);
        } else if (requestCode == 48003) {
            // 点赞
            onPraise(jsonObject, response);
        }
    }


    private void parseActivityList(JSONObject jsonObject, Response response) {
        // Result data is set only when the code is 0 and a "data" key exists; otherwise the
        // response keeps whatever result data it already had.
        if (response.getResultCode() == 0
                && jsonObject.has("data")) {
            AppraisingListResult listResult = new AppraisingListResult();
            JSONObject jsData = jsonObject.optJSONObject("data");
            if (jsData != null) {
                // 分页器
                if (jsData.has("paginator")) {
                    // A PageInfo is attached whenever the key exists, even if its value is not an
                    // object, leaving its fields at their defaults; optInt gives 0 for missing
                    // keys, and pageLimit 20 becomes pageSize 20.
                    PageInfo pageInfo = new PageInfo();
                    JSONObject jsPaginator = jsData.optJSONObject("paginator");
                    if (jsPaginator != null) {
                        pageInfo.pageSize = jsPaginator.optInt("pageLimit");
                        pageInfo.pageNo = jsPaginator.optInt("pageNo");
                        pageInfo.totalCount = jsPaginator.optInt("totalCount");
                        pageInfo.pageCount = jsPaginator.optInt("totalPages");
                    }
                    listResult.pageInfo = pageInfo;
                }
                if (jsData.has("activityList")) {
                    ArrayList<AppraisingActivity> activities = new ArrayList<>();
                    JSONArray jsArray = jsData.optJSONArray("activityList");
                    // Null array entries are skipped, and the list is attached even when empty as
                    // long as the key exists.
                    if (jsArray != null && jsArray.length() > 0) {
                        for (int i = 0; i < jsArray.length(); i++) {
                            AppraisingActivity activity = new AppraisingActivity();
                            JSONObject jsObj = jsArray.optJSONObject(i);
                            if (jsObj != null) {
                                activities.add(parseActivity(activity, jsObj));
                            }
                        }
                    }
                    listResult.activities = activities;
                }
            }
            response.setResultData(listResult);
        }
    }

    private AppraisingActivity parseActivity(AppraisingActivity activity, JSONObject js) {
        // optInt and optString give 0 and "" when a key is missing, so absent fields never throw.
        activity.id = js.optInt("activityId");
        activity.name = js.optString("activityName");
        JSONArray jsArray = js.optJSONArray("empeeList");
        ArrayList<Employee> employees = new ArrayList<>();
        // With a missing or empty empeeList, activity.employees is left unset rather than set to
        // an empty list.
        if (jsArray != null && jsArray.length() > 0) {
            for (int i = 0; i < jsArray.length(); i++) {
                Employee employee = new Employee();
                JSONObject jsObj = jsArray.optJSONObject(i);
                // JSON keys map onto model fields: empeePhoto to avatar, likeNum to praiseNum,
                // likeStatus to praiseStatus.
                employee.avatar = jsObj.optString("empeePhoto");
                employee.name = jsObj.optString("empeeName");
                employee.job = jsObj.optString("empeeJob");
                employee.praiseNum = jsObj.optInt("likeNum");
                employee.excellentEmpeeId = jsObj.optInt("excellentEmpeeId");
                employee.prizeName = jsObj.optString("prizeName");
                employee.prizeDesc = jsObj.optString("prizeDesc");
                employee.ext1 = jsObj.optString("ext1");
                employee.praiseStatus = jsObj.optInt("likeStatus");
                employee.excellentEmpeeId = jsObj.optInt("excellentEmpeeId");
                // extInfo is filled only when ext1 is non-empty; a missing ext1 comes back from
                // optString as "".
                if (!TextUtils.isEmpty(employee.ext1)) {
                    employee.extInfo = parseExt(employee.ext1);
                }
                employees.add(employee);
            }
            activity.employees = employees;
        }
        return activity;
    }

    private void parseDetail(JSONObject jsonObject, Response response) {
        if (response.getResultCode() == 0
                && jsonObject.has("data")) {
            // If "data" is not an object, an Employee with default fields is still stored as the
            // result.
            Employee employee = new Employee();
            JSONObject jsData = jsonObject.optJSONObject("data");
            if (jsData != null) {
                employee.avatar = jsData.optString("empeePhoto");
                employee.name = jsData.optString("empeeName");
                employee.job = jsData.optString("empeeJob");
                employee.prizeName = jsData.optString("prizeName");
                employee.prizeDesc = jsData.optString("prizeDesc");
                employee.ext1 = jsData.optString("ext1");
                employee.praiseNum = jsData.optInt("likeNum");
                employee.praiseStatus = jsData.optInt("likeStatus");
                employee.excellentEmpeeId = jsData.optInt("excellentEmpeeId");
                if (!TextUtils.isEmpty(employee.ext1)) {
                    employee.extInfo = parseExt(employee.ext1);
                }
            }
            response.setResultData(employee);
        }
    }

    private LinkedHashMap<String, String> parseExt(String ext1) {
        // Insertion order is kept, so pairs come out in array order.
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        JSONArray jsArray = null;
        try {
            // Bad JSON or a non-object element throws JSONException, which is caught, and the map
            // is returned with the pairs added before the failure.
            jsArray = new JSONArray(ext1);
            if (jsArray != null && jsArray.length() > 0) {
                for (int i = 0; i < jsArray.length(); i++) {
                    JSONObject jsonObject = jsArray.getJSONObject(i);
                    String key = jsonObject.optString("name");
                    String value = jsonObject.optString("val");
                    // Keys carry the array index: [{"name":"a","val":"b"},{"name":"c","val":"d"}]
                    // gives name0=a, val0=b, name1=c, val1=d.
                    hashMap.put("name" + i, key);
                    hashMap.put("val" + i, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }
    
    private void onPraise(JSONObject jsonObject, Response response) {
        response.getResultCode();
    }
}
