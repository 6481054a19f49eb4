/*
 * Builds request URLs and parses responses for the house approval calls, all keyed by an integer
 * request id. The one shared instance extends BaseHttpProcessor, and startRequest hands each
 * Request to executeRequest. getMode and buildUrl map the id to a mode and an endpoint under
 * ApiConfig.baseUrl. onResponse copies the server code and message onto the Response. Only id
 * 40002 (house members) and id 40007 (the current user's houses) then have their data parsed into
 * lists stored as result data.
 */
package com.welvaza.base.module.numeric.api;

import android.text.TextUtils;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.module.numeric.model.HouseApplyInfo;
import com.welvaza.base.module.numeric.model.HouseMemberInfo;
import com.welvaza.base.module.numeric.type.ApplyStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 房屋审批相关接口类
 *@ 获取房屋成员
 *@ 删除房屋成员
 *@ 提交认证
 *@ 认证失败后重新提交
 *@ 当前登录人所有房屋列表信息查询
 *@ 设置默认房屋
 *  */

public class ApproveApi extends BaseHttpProcessor {

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first callers still
     * end up with a single instance.
     */
    private static ApproveApi instance;

    public synchronized static ApproveApi getInstance() {
        if (instance == null) {
            instance = new ApproveApi();
        }
        return instance;
    }

    /**
     * The house list (40007) and member list (40002) get mode 0; every other id, including unknown
     * ones, gets mode 1, so 40003 yields 1.
     */
    @Override
    public int getMode(int what, Object obj) {
        // 房屋列表与房屋成员请求使用模式 0，其余使用模式 1
        if (40007 != what && 40002 != what) return 1;
        else
            return 0;
    }

    /**
     * An unknown id returns the bare base URL. Only 40002 and 40007 end in "?", so only those
     * paths are ready for query parameters to be appended.
     */
    @Override
    public String buildUrl(int what, Object obj) {
        String url = ApiConfig.baseUrl;

        // 获取房屋成员
        if (40002 == what)
            url += "uhomecp-sso/v1/userHouse/userListByHouseId?";
            // 删除房屋成员
        else if (40003 == what)
            url += "uhomecp-sso/v1/userHouse/delHouseUserByUserId";
            // 提交认证
        else if (40004 == what)
            url += "uhomecp-sso/v1/userHouse/submitUserAtuh";
            // 认证失败后重新提交
        else if (40005 == what)
            url += "uhomecp-sso/v1/userHouse/submitFailUserAtuh";
            // 当前登录人所有房屋列表信息查询
        else if (40007 == what)
            url += "uhomecp-sso/v1/userHouse/myHouseList?";
            // 设置默认房屋
        else if (40008 == what)
            url += "uhomecp-sso/v1/userHouse/setDefaultHouse";

        return url;
    }

    @Override
    public void startRequest(Request request) {
        executeRequest(request);
    }

    @Override
    protected void onResponse(Request request, JSONObject obj, Response response) {

        // 返回code码和message
        int code = obj.optInt("code");
        // A missing "code" key reads as 0 through optInt, so a response without it counts as a
        // success and goes on to parsing.
        String msg = obj.optString("message");
        response.setResultCode(code);
        response.setResultDesc(msg);
        // Any non-zero code returns after the code and message are set, leaving the result data
        // untouched.
        int what = request.getId();

        // 请求成功data解析
        if (response.getResultCode() != 0) return;

        if (what == 40002) {
            parseUserList(response, obj);
        }

        else if (what == 40007) {
            parseHouseList(response, obj);
        }
    }

    /**
     * Returns without result data when "data" is absent, is an empty string, or is not a JSON
     * object. When houseList is missing or empty, an empty list is stored instead.
     */
    private void parseHouseList(Response response, JSONObject obj) {
        if (!obj.has("data")) return;
        String jsonString = obj.optString("data");
        if (TextUtils.isEmpty(jsonString)) return;

        JSONObject data = obj.optJSONObject("data");
        if (data == null) return;
        JSONArray array = data.optJSONArray("houseList");
        List<HouseApplyInfo> list = new ArrayList<HouseApplyInfo>();
        if (array == null || array.length() <= 0) {
            response.setResultData(list);
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject house = array.optJSONObject(i);
            HouseApplyInfo houseInfo = new HouseApplyInfo();
            houseInfo.relId = house.optString("relId", "");
            houseInfo.houseId = house.optInt("houseId", 0);
            houseInfo.houseName = house.optString("houseName", "");

            houseInfo.buildId = house.optInt("buildId", 0);
            houseInfo.buildName = house.optString("buildName", "");
            houseInfo.unitId = house.optInt("unitId", 0);
            houseInfo.unitName = house.optString("unitName", "");

            // A missing authFlag becomes -2, which matches no ApplyStatus code, so that house is
            // filtered out below.
            houseInfo.status = house.optInt("authFlag", -2);

            houseInfo.isDefault = house.optString("defaultFlag", "");
            houseInfo.houseMember = house.optString("userCount", "");

            houseInfo.type = house.optString("type", "");
            houseInfo.roomNo = house.optString("roomNo", "");

            // Keeps only houses under review (1), failed (2) or approved (4). Houses with status 0
            // (not applied) or 3 (moved out) are dropped, so a list of five houses with flags
            // 0,1,2,3,4 yields three entries.
            if (ApplyStatus.APPLYING.getCode() == houseInfo.status || ApplyStatus.APPLY_SUCCESS.getCode() == houseInfo.status
                    || ApplyStatus.APPLY_FAIL.getCode() == houseInfo.status) {
                list.add(houseInfo);
            }
        }
        response.setResultData(list);
    }

    /**
     * Unlike parseHouseList, a missing or empty userList leaves the result data unset rather than
     * storing an empty list.
     */
    private void parseUserList(Response response, JSONObject obj) {
        if (!obj.has("data")) return;

        JSONObject data = obj.optJSONObject("data");
        if (data == null) return;
        JSONArray array = data.optJSONArray("userList");
        List<HouseMemberInfo> list = new ArrayList<HouseMemberInfo>();
        // 成员列表为空时不设置结果数据
        if (array == null || array.length() <= 0) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject userJson = array.optJSONObject(i);
            HouseMemberInfo userInfo = new HouseMemberInfo();

            userInfo.userId = userJson.optString("userId", "");
            userInfo.communityId = userJson.optString("communityId", "");
            userInfo.nickName = userJson.optString("nickName", "");

            userInfo.name = userJson.optString("name", "");
            userInfo.iconPath = userJson.optString("userIco", "");
            userInfo.phone = userJson.optString("tel", "");

            userInfo.houseId = userJson.optString("houseId", "");
            userInfo.type = userJson.optString("type", "");
            userInfo.memberType = userJson.optInt("houseRelation", 0);

            list.add(userInfo);
        }
        if (list.size() > 0)
            response.setResultData(list);
    }

}
