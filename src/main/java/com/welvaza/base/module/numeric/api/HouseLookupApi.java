/*
 * Serves the address lookup steps used for owner verification, each picked by a request id. These
 * are the building list (4001), the units of a building (4002), houses by unit id (4006), houses
 * by unit name (4003) and saving the user's house (4004). buildUrl appends each endpoint path to
 * ApiConfig.baseUrl, and every request uses mode 0. onResponse turns the "data" array into
 * LocationInfo lists whose fields are filled differently per id. Id 4004 has no parser here, so it
 * never gets result data from this class.
 */
package com.welvaza.base.module.numeric.api;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.module.numeric.model.HouseInfo;
import com.welvaza.base.module.numeric.model.LocationInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 业主认证业务类
 *@ 1,地址查询：小区,楼栋,户型之间关联查询
 *@ 2,填写基本信息:保存用户住房信息
 *  */

public class HouseLookupApi extends BaseHttpProcessor {

    private List<HouseInfo> buildings;

    private static HouseLookupApi instance;

    public synchronized static HouseLookupApi getInstance() {
        if (instance == null) {
            instance = new HouseLookupApi();
        }
        return instance;
    }

    @Override
    public void startRequest(Request request) {
        executeRequest(request);
    }

    @Override
    public int getMode(int what, Object obj) {
        return 0;
    }

    /**
     * The 4004 path ends in "houseId=", so the house id must be appended straight after it; the
     * other paths end in "?" and unknown ids return the bare base URL.
     */
    @Override
    public String buildUrl(int what, Object obj) {
        String url = ApiConfig.baseUrl;

        // 获取小区楼栋list
        if (4001 == what)
            url += "uhomecp-app/userInfo/getCommunityBuildList.json?";

            // 查询楼栋下的单元
        else if (4002 == what)
            url += "uhomecp-app/userInfo/queryUnitByBuildId.json?";

            // 通过单元ID查询对应户型
        else if (4006 == what)
            url += "uhomecp-app/userInfo/queryHouseByUnitById.json?";

            // 通过单元名称查询对应户型
        else if (4003 == what)
            url += "uhomecp-app/userInfo/queryHouseByUnit.json?";

            // 保存住户完善信息
        else if (4004 == what)
            url += "uhomecp-app/userInfo/saveUserHouse.json?houseId=";

        return url;
    }

    @Override
    protected void onResponse(Request request, JSONObject obj, Response response) {
        // This reads the result code already on the response instead of parsing it from obj. It
        // returns when that code is non-zero or there is no "data" key, and also when data is not
        // an array, so the result data stays unset in those cases.
        if (response.getResultCode() != 0 || !obj.has("data")) return;
        int what = request.getId();
        // 楼栋列表
        if (what == 4001) {
            JSONArray array = obj.optJSONArray("data");
            if (array == null) return;
            List<LocationInfo> list = new ArrayList<LocationInfo>();
            for (int i = 0; i < array.length(); i++) {
                LocationInfo info = new LocationInfo();
                JSONObject o = array.optJSONObject(i);
                // Missing integer keys read as 0 through optInt, so a building without buildId
                // gets id 0.
                info.id = o.optInt("buildId");
                info.name = o.optString("name");
                info.sortNo = o.optInt("sortNo");
                info.isUnit = o.optInt("isUnit");
                list.add(info);
            }
            response.setResultData(list);
        // 单元列表
        } else if (what == 4002) {
            List<LocationInfo> list = new ArrayList<LocationInfo>();
            JSONArray array = obj.optJSONArray("data");
            if (array == null) return;
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                LocationInfo info = new LocationInfo();
                // Unit entries fill name and unitId only, and id keeps its default of 0.
                info.name = o.optString("unit");
                info.unitId = o.optInt("unitId");
                list.add(info);
            }
            response.setResultData(list);
        // 按单元ID查询的户型列表
        } else if (what == 4006) {
            List<LocationInfo> list = new ArrayList<LocationInfo>();
            JSONArray array = obj.optJSONArray("data");
            if (array == null) return;
            for (int i = 0; i < array.length(); i++) {
                LocationInfo houseInfo = new LocationInfo();
                JSONObject o = array.optJSONObject(i);
                houseInfo.id = o.optInt("houseId");
                houseInfo.name = o.optString("roomNo");
                // Houses found by unit id also carry the unit name in unitName; the 4003 branch
                // below leaves it null.
                houseInfo.unitName = o.optString("unit");
                list.add(houseInfo);
            }
            response.setResultData(list);
        // 按单元名称查询的户型列表
        } else if (what == 4003) {
            List<LocationInfo> list = new ArrayList<LocationInfo>();
            JSONArray array = obj.optJSONArray("data");
            if (array == null) return;
            for (int i = 0; i < array.length(); i++) {
                LocationInfo houseInfo = new LocationInfo();
                JSONObject o = array.optJSONObject(i);
                houseInfo.id = o.optInt("houseId");
                houseInfo.name = o.optString("roomNo");
                list.add(houseInfo);
            }
            response.setResultData(list);
        }
    }

    public void clearBuildings() {
        buildings = null;
    }
}
