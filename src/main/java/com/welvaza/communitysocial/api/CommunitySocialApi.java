/*
 * Builds requests for the community comment, dictionary and report endpoints and turns their JSON
 * replies into model objects, through a single shared instance of the HTTP processor. getUrl,
 * getMethod, getHeaders and getBody shape a request by its integer api type. handleResponse
 * dispatches the reply on the same type to a parser. Parsers act only when the response code is 0,
 * and they store their result on the Response with setData. Top-level and hot comments share
 * parseCommentList, and both it and the child-comment endpoint use parseChildCommentList for
 * second-level replies.
 */
package com.welvaza.communitysocial.api;

import cn.raltero.framework.cookie.CookieHelper;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.module.dictionary.DictionaryItem;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.model.PageResult;
import com.welvaza.communitysocial.module.ugc.model.CommentBody;
import com.welvaza.communitysocial.module.ugc.model.CommentEntry;
import com.welvaza.communitysocial.module.ugc.model.CommentInfo;
import com.welvaza.communitysocial.module.ugc.model.CommentWithUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunitySocialApi extends BaseHttpProcessor {
    private static CommunitySocialApi me;

    /**
     * Lazily creates the one instance; synchronized so that two threads calling it first at the
     * same time cannot each build their own.
     */
    public static synchronized CommunitySocialApi getInstance() {
        if (me == null)
            me = new CommunitySocialApi();
        return me;
    }

    @Override
    protected void prepareRequest(Request req) {
        initRequest(req);
    }

    @Override
    public String getUrl(int apiType, Object params) {
        // Each known type appends its path to the base URL, and any other type gets the bare base
        // URL. The four query paths end with "?", while the report path does not.
        String url = ApiConfig.baseUrl;
        if (46003 == apiType) {
            url += "cms-api/bbs/queryComments?";
        } else if (10029 == apiType) {
            url += "cms-api/api/v2/hotComment?";
        } else if (46019 == apiType) {
            url += "cms-api/api/v2/childComments?";
        } else if (46014 == apiType) {
            url += "cms-api/dictionaryList?";
        } else if (46015 == apiType) {
            url += "cms-api/report/reportAdd";
        }
        return url;
    }

    @Override
    public byte[] getBody(int apiType, Object params) {
        byte[] bodyData = null;
        // Only the report type with a String parameter sends that string's bytes as the body,
        // encoded with the platform default charset and declared as JSON in getHeaders. Other
        // types, and non-string parameters, use the base class encoding.
        if (params != null && params instanceof String && 46015 == apiType) {
            bodyData = ((String) params).getBytes();
        } else {
            bodyData = super.getBody(apiType, params);
        }
        return bodyData;
    }

    @Override
    public Map<String, String> getHeaders(int apiType, Object params) {
        Map<String, String> maps = null ;
        // The report request builds its own header map instead of the base one. It reads the
        // logged-in user's token at call time, plus app, device, OS and cookie details.
        if(apiType == 46015){
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            maps = new HashMap<String, String>();
            maps.put("Content-Type", "application/json");
            maps.put("token", userInfo.token);
            maps.put("source", UHomeApp.getSource());
            maps.put("versionCode", UHomeApp.versionCode);
            maps.put("deviceId", UHomeApp.deviceId);
            maps.put("systemVersionCode", Integer.toString(android.os.Build.VERSION.SDK_INT));
            maps.put("phoneModel", android.os.Build.MODEL);
            maps.put("Cookie", CookieHelper.getCookie());
            maps.put("platform", "SEGI");
            maps.put("version", UHomeApp.version);
        }else{
            maps = super.getHeaders(apiType, params);
        }
        return maps;
    }

    @Override
    protected void handleResponse(Request req, JSONObject json, Response res) {
        // The report type and unknown types have no parser here, so this method sets no data for
        // them.
        int apiType = req.getType();
        if (apiType == 46003) {//获取回复列表（一级回复）
            parseComments(json, res);
        } else if (apiType == 10029) {//获取热点评论（热点回复（两条））
            parseHotComments(json, res);
        } else if (apiType == 46019) {//二级回复
            parseChildComments(json, res);
        } else if (apiType == 46014) {//举报类型
            parseDictionary(json, res);
        }

    }

    /*字典接口*/
    private void parseDictionary(JSONObject json, Response res) {
        // A non-zero code leaves the data unset. With code 0 but no "data" key, an empty list is
        // still set, unlike the comment parsers, which then set nothing.
        if (res.getCode() == 0) {
            ArrayList<DictionaryItem> result = new ArrayList<DictionaryItem>();
            if(json!=null&&json.has("data")){
                JSONObject data = json.optJSONObject("data");
                JSONArray jsonArr = data.optJSONArray("resultList");
                if (jsonArr != null && jsonArr.length() > 0) {
                    int i;
                    for (i = 0; i < jsonArr.length(); ++i) {
                        JSONObject jo = jsonArr.optJSONObject(i);
                        DictionaryItem item = new DictionaryItem();
                        item.code = jo.optString("code", "");
                        item.name = jo.optString("name", "");
                        item.value = jo.optString("value", "");
                        result.add(item);
                    }
                }
            }

            res.setData(result);
        }
    }

    private void parseChildComments(JSONObject json, Response res) {
        if (res.getCode() == 0) {
            if (json != null && json.has("data")) {
                JSONObject data = json.optJSONObject("data");
                // A missing or empty "childComments" array yields an empty list rather than null.
                JSONArray jsonArr = data.optJSONArray("childComments");
                res.setData(parseChildCommentList(jsonArr));
            }

        }
    }

    private void parseHotComments(JSONObject json, Response res) {
        if (res.getCode() == 0) {
            if (json != null && json.has("data")) {
                JSONObject data = json.optJSONObject("data");
                // Hot comments are stored as a plain list, without the paging counters that
                // parseComments adds.
                res.setData(parseCommentList(data));
            }

        }
    }

    private void parseComments(JSONObject json, Response res) {
        if (res.getCode() == 0) {
            if (json != null && json.has("data")) {
                PageResult result = new PageResult();
                JSONObject data = json.optJSONObject("data");
                // optInt leaves any absent counter at 0.
                result.pageNo = data.optInt("pageNo");
                result.pageSize = data.optInt("pageSize");
                result.totalPage = data.optInt("totalPage");
                result.totalSize = data.optInt("totalSize");
                result.comments = parseCommentList(data);

                res.setData(result);
            }

        }
    }

    /**
     * Reads the "comments" array of data. Every array entry adds one CommentWithUser, so the
     * result size matches the array length. For example, three entries where one is a string give
     * three items, and the string's item keeps a null user and comment.
     */
    private ArrayList<CommentWithUser> parseCommentList(JSONObject data) {
        JSONArray jsonArr = data.optJSONArray("comments");
        ArrayList<CommentWithUser> result = new ArrayList<CommentWithUser>();
        JSONObject jsonUser;
        JSONObject jsonCom;
        if (jsonArr != null && jsonArr.length() > 0) {
            int i;
            for (i = 0; i < jsonArr.length(); ++i) {
                JSONObject jo = jsonArr.optJSONObject(i);
                CommentWithUser cu = new CommentWithUser();
                if (jo != null) {
                    if (jo.has("user")) {
                        jsonUser = jo.optJSONObject("user");
                        UserInfo ui = new UserInfo();
                        ui.isAuth = jsonUser.optInt("isAuth");
                        ui.icon = jsonUser.optString("icon", "");
                        ui.nickName = jsonUser.optString("nickName", "");
                        ui.sex = jsonUser.optString("sex", "");
                        ui.userId = jsonUser.optString("userId", "");
                        // Level is read only for top-level commenters; child replies leave it
                        // unset.
                        ui.level = jsonUser.optString("level", "");
                        cu.user = ui;
                    }

                    if (jo.has("comment")) {
                        jsonCom = jo.optJSONObject("comment");
                        CommentInfo comment = new CommentInfo();
                        comment.content = jsonCom.optString("content", "");
                        comment.commentId = jsonCom.optString("id", "");
                        comment.praiseStatus = jsonCom.optString("isPraise", "");
                        comment.objType = jsonCom.optString("objType", "");
                        comment.objId = jsonCom.optString("objId", "");
                        comment.praiseCount = jsonCom.optInt("praiseCount");
                        comment.time = jsonCom.optString("time", "");
                        comment.communityName = jsonCom.optString("communityName", "");
                        // Every comment parsed here gets status "0", whatever the server sent.
                        comment.status = "0";
                        // Nested replies sit under the singular key "childComment" and go through
                        // the same routine as the child-comment endpoint.
                        comment.childComments = parseChildCommentList(jsonCom.optJSONArray("childComment"));
                        cu.comment = comment;
                    }
                }
                result.add(cu);
            }
        }
        return result;
    }


    /**
     * Each entry may carry a user, a comment and a reviewUser object, each optional. As in
     * parseCommentList, a non-object entry still adds an empty CommentEntry.
     */
    private ArrayList<CommentEntry> parseChildCommentList(JSONArray jsonArr) {
        ArrayList<CommentEntry> result = new ArrayList<CommentEntry>();
        JSONObject jsonUser;
        JSONObject jsonCom;
        if (jsonArr != null && jsonArr.length() > 0) {
            int i;
            for (i = 0; i < jsonArr.length(); ++i) {
                JSONObject jo = jsonArr.optJSONObject(i);
                CommentEntry cu = new CommentEntry();
                if (jo != null) {
                    if (jo.has("user")) {
                        jsonUser = jo.optJSONObject("user");
                        UserInfo ui = new UserInfo();
                        ui.nickName = jsonUser.optString("nickName", "");
                        ui.sex = jsonUser.optString("sex", "");
                        ui.isAuth = jsonUser.optInt("isAuth");
                        ui.icon = jsonUser.optString("icon", "");
                        ui.userId = jsonUser.optString("userId", "");
                        cu.user = ui;
                    }

                    if (jo.has("comment")) {
                        jsonCom = jo.optJSONObject("comment");
                        CommentBody comment = new CommentBody();
                        comment.content = jsonCom.optString("content", "");
                        comment.id = jsonCom.optString("id", "");
                        comment.time = jsonCom.optString("time", "");
                        comment.sourceCommentId = jsonCom.optString("sourceCommentId", "");
                        cu.comment = comment;
                    }

                    if (jo.has("reviewUser")) {
                        // jsonCom is reused here to hold the reviewUser object, which fills a
                        // second UserInfo with the same fields as the author.
                        jsonCom = jo.optJSONObject("reviewUser");
                        UserInfo reviewUser = new UserInfo();
                        reviewUser.icon = jsonCom.optString("icon", "");
                        reviewUser.sex = jsonCom.optString("sex", "");
                        reviewUser.isAuth = jsonCom.optInt("isAuth");
                        reviewUser.userId = jsonCom.optString("userId", "");
                        reviewUser.nickName = jsonCom.optString("nickName", "");
                        cu.reviewUser = reviewUser;
                    }
                }
                result.add(cu);
            }
        }
        return result;
    }

    @Override
    public int getMethod(int apiType, Object params) {
        // The report type gets method code 1, and every other type gets 0.
        if (apiType == 46015) {
            return 1;
        }
        return 0;
    }
}
