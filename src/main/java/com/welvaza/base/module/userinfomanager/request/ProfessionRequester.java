/*
 * Builds, sends and parses three HTTP requests, identified by the codes 4098, 4099 and 4101,
 * through a single shared processor instance. buildUrl picks the path for each code, getBody turns
 * a String argument into the body for two of them, and dispatch sends only these three codes. When
 * a reply arrives, parseResponse routes the JSON by code to a parser that fills the Response with
 * a list of profession groups, a UserInfo or a completion text. getLoginMode returns 0 for the
 * three codes and 1 for any other.
 */
package com.welvaza.base.module.userinfomanager.request;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.module.userinfomanager.model.ProfessionGroup;
import com.welvaza.base.module.userinfomanager.model.ProfessionItem;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：职业列表类，包含发送的请求和解析后的数据
 */
public class ProfessionRequester extends BaseHttpProcessor {
    private static final String TAG = "a";

    private static ProfessionRequester instance;

    /**
     * Lazily creates the single shared instance; synchronized keeps two threads from each building
     * one on first use.
     */
    public static synchronized ProfessionRequester getInstance() {
        if (null == instance) {
            instance = new ProfessionRequester();
        }
        return instance;
    }

    /**
     * 请求url字符串
     */
    @Override
    public String buildUrl(int code, Object object) {
        // Each path is appended to the base URL, and a code with no matching branch gets the bare
        // base URL. For example, code 4098 yields the base URL followed by
        // bms-api/base/profession/list.
        String url = ApiConfig.baseUrl;

        if (4098 == code) {
            url += "bms-api/base/profession/list";
        } else if (4099 == code) {
            url += "uhomecp-sso/v3/userApp/getUserInfo?";
        } else if (4101 == code) {
            url += "bms-api/message/getCompleteInformation";
        }

        return url;
    }

    @Override
    public byte[] getBody(int requestId, Object object) {
        // Only a String argument with code 4098 or 4099 is sent as raw bytes in the platform
        // default charset; every other case falls back to the parent's body.
        if (null != object && object instanceof String) {
            if (4098 == requestId || 4099 == requestId) {
                if (null != object) {
                    return ((String) object).getBytes();
                }
            }
        }

        return super.getBody(requestId, object);
    }

    @Override
    public Map<String, String> getHeaders(int code, Object object) {
        Map<String, String> headers = super.getHeaders(code, object);

        return headers;
    }

    @Override
    public void dispatch(Request request) {
        int code = request.getWhat();
        // Codes other than these three are dropped without sending, so this processor never issues
        // a request it has no URL or parser for.
        if (4098 == code || 4099 == code || 4101 == code) {
            send(request);
        }
    }

    @Override
    protected void parseResponse(Request req, JSONObject jsonObject, Response response) {
        int requestId = req.getWhat();
        if (requestId == 4098) {
            parseProfessionList(jsonObject, response);
        } else if (requestId == 4099) {
            parseUserInfo(jsonObject, response);
        } else if (requestId == 4101) {
            parseCompleteInfo(jsonObject, response);
        }
    }

    /**
     * 描述：解析完整信息
     *
     * @param jsonObject 待解析的json
     * @param response   请求响应
     */
    private void parseCompleteInfo(JSONObject jsonObject, Response response) {
        // Unlike the other two parsers, this one does not check the response code; it sets data
        // whenever a data object is present, using an empty string if completeInformation is
        // missing.
        if (jsonObject != null && jsonObject.optJSONObject("data") != null) {
            JSONObject json = jsonObject.optJSONObject("data");

            // 完整信息的具体内容
            String completeInfo = json.optString("completeInformation", "");

            response.setData(completeInfo);
        }
    }

    /**
     * 描述：解析用户信息的json
     *
     * @param jsonObject 待解析的json
     * @param response   请求响应
     */
    private void parseUserInfo(JSONObject jsonObject, Response response) {
        // Data is set only on code 0 with a data key, so callers see no data on failure. Each
        // string field defaults to an empty string, and authType defaults to 0, when absent.
        if (response.getCode() == 0 && jsonObject != null && jsonObject.has("data")) {
            JSONObject jsonData = jsonObject.optJSONObject("data");

            UserInfo info = new UserInfo();
            // 用户id
            info.userId = jsonData.optString("userId", "");

            // 签名
            info.desc = jsonData.optString("desc", "");

            // 用户头像
            info.ico = jsonData.optString("ico", "");

            // 昵称
            info.nickname = jsonData.optString("nickname", "");

            // 用户称号URL
            info.levelUrl = jsonData.optString("levelUrl", "");

            // 用户等级
            info.level = jsonData.optString("level", "");

            // 认证类型
            info.authType = jsonData.optInt("authType");

            // 信息是否填写完整
            info.profileFinishFlag = jsonData.optString("profileFinishFlag", "");

            // 社区名称
            info.communityName = jsonData.optString("communityName", "");

            // 性别
            info.sex = jsonData.optString("sex", "");

            // 城市id
            info.cityId = jsonData.optString("cityId", "");

            // 城市名称
            info.city = jsonData.optString("city", "");

            // 职业
            info.jobCommunity = jsonData.optString("jobCommunity", "");

            response.setData(info);
        }
    }

    /**
     * 描述：解析职业选择列表的json
     *
     * @param jsonObject 待解析的json
     * @param response   请求响应
     */
    private void parseProfessionList(JSONObject jsonObject, Response response) {
        if (response.getCode() == 0 && jsonObject != null && jsonObject.has("data")) {
            ArrayList<ProfessionGroup> aList = new ArrayList<ProfessionGroup>();

            JSONObject json;
            // data is read as an array; if it is missing or not an array, the loop is skipped and
            // an empty list is still set.
            JSONArray jsonArray = jsonObject.optJSONArray("data");

            if (null != jsonArray && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    json = jsonArray.optJSONObject(i);

                    ProfessionGroup item = new ProfessionGroup();

                    // 父职业主键
                    item.professionId = json.optString("professionId", "");

                    // 父职业名称
                    item.professionName = json.optString("professionName", "");

                    // 排序号
                    item.orderNo = json.optString("orderNo", "");

                    JSONArray subArray = json.optJSONArray("childList");

                    // Every group gets a non-null children list, empty when childList is missing,
                    // which the activity's search over children relies on since it does not check
                    // for null.
                    ArrayList<ProfessionItem> aSubList = new ArrayList<ProfessionItem>();

                    if (null != subArray && subArray.length() > 0) {
                        for (int j = 0; j < subArray.length(); j++) {
                            ProfessionItem subItem = new ProfessionItem();
                            JSONObject subObject = subArray.optJSONObject(j);

                            // 子职业主键
                            subItem.professionId = subObject.optString("professionId", "");

                            // 子职业名称
                            subItem.professionName = subObject.optString("professionName", "");

                            // 排序号
                            subItem.orderNo = subObject.optString("orderNo", "");

                            // For example, a group whose childList holds two objects ends up with
                            // two ProfessionItem entries, in the same order as in the JSON.
                            aSubList.add(subItem);
                        }
                    }

                    // 子职业列表
                    item.children = aSubList;
                    aList.add(item);
                }
            }

            response.setData(aList);
        }
    }

    @Override
    public int getLoginMode(int requestId, Object object) {
        if (4098 == requestId || 4099 == requestId || 4101 == requestId) {
            return 0;
        } else {
            return 1;
        }
    }
}
