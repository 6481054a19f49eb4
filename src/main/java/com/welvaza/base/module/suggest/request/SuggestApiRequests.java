/*
 * Serves feedback actions 8001 to 8005 through a single shared processor. getRequestUrl maps each
 * action to a path on ApiConfig.BASE_URL, and getRequestMethod picks the method code.
 * parseResponse then sends the 8002, 8003 and 8005 replies to parsers that place lists of
 * Suggestion or DictionaryItem, or a single Suggestion, into the Response. Replies in the detail
 * are turned into HTML-coloured strings according to who wrote them.
 */
package com.welvaza.base.module.suggest.request;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.module.dictionary.DictionaryItem;
import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.module.suggest.model.Suggestion;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见反馈服务请求类
 *
 */
public class SuggestApiRequests extends BaseHttpProcessor {

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static SuggestApiRequests instance;

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized SuggestApiRequests getInstance() {
        if (null == instance) {
            instance = new SuggestApiRequests();
        }

        return instance;
    }

    @Override
    public void processRequest(Request request) {
        super.sendRequest(request);
    }

    @Override
    public String getRequestUrl(int actionName, Object requestValues) {
        // Any action other than 8001 to 8005 gets the bare base URL. The 8001, 8003 and 8004 paths
        // end with "?", while 8002 has none and 8005 already carries its code parameter.
        String url = ApiConfig.BASE_URL;
        if (8001 == actionName) { // 保存意见反馈
            url += "uhomecp-app/rest-api/v1/couster-suggest/save.json?";
        } else if (8002 == actionName) { // 意见反馈列表
            url += "uhomecp-app/rest-api/v1/couster-suggest/list.json";
        } else if (8003 == actionName) { // 意见反馈详情
            url += "uhomecp-app/rest-api/v1/couster-suggest/detail.json?";
        } else if (8004 == actionName) { // 意见反馈回复
            url += "uhomecp-app/rest-api/v1/couster-suggest/replay.json?";
        } else if (8005 == actionName) { // 从字典表中获取qq参数
            url += "uhomecp-app/common/findDictionaryInfo.json?code=service_qq";
        }

        return url;
    }

    @Override
    protected void parseResponse(Request request, JSONObject jsonObject, Response response) {
        // Only 8002, 8003 and 8005 are parsed here; 8001 and 8004 get no result data from this
        // class.
        int actionName = request.getActionId();
        if (8002 == actionName) { // 意见反馈列表
            parseSuggestList(jsonObject, response);
        } else if (8003 == actionName) { // 意见反馈详情
            parseSuggestDetail(jsonObject, response);
        }else if(8005 == actionName){
            parseDictionary(jsonObject,response);
        }
    }

    /**
     * 格式化qq数据
     */
    private void parseDictionary(JSONObject jsonObject, Response response) {
        // Works only on a zero result code. A missing data object leaves the result unset, while a
        // missing or empty result array still yields an empty list.
        if(response.getResultCode()==0){
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if(dataObj!=null){
                JSONArray jsonArray = dataObj.optJSONArray("result");
                List<DictionaryItem> cacheList = new ArrayList<DictionaryItem>();
                if(jsonArray!=null&&jsonArray.length()>0){
                    JSONObject object = null;
                    for(int i=0;i<jsonArray.length();i++){
                        object = jsonArray.optJSONObject(i);
                        DictionaryItem qqList = new DictionaryItem();
                        // optInt and optString give 0 and "" for absent keys instead of throwing.
                        qqList.id = object.optInt("dictionaryId");
                        qqList.value = object.optString("value");
                        cacheList.add(qqList);
                    }
                }
                response.setResultData(cacheList);
            }
        }
    }


    /**
     * 格式化意见反馈列表
     */
    private void parseSuggestList(JSONObject jsonObject, Response response) {
        // Unlike parseDictionary, an empty or missing result array leaves the result data unset
        // rather than setting an empty list.
        if (response.getResultCode() == 0 && jsonObject.has("data")) {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null && dataObject.has("result")) {
                JSONArray itemArray = dataObject.optJSONArray("result");
                if (null != itemArray && itemArray.length() > 0) {
                    List<Suggestion> cacheList = new ArrayList<Suggestion>();
                    for (int i = 0; i < itemArray.length(); ++i) {
                        cacheList.add(parseSuggest(itemArray.optJSONObject(i)));
                    }

                    response.setResultData(cacheList);
                }
            }
        }
    }

    /**
     * 格式化意见反馈详情
     */
    private void parseSuggestDetail(JSONObject jsonObject, Response response) {
        if (response.getResultCode() == 0 && jsonObject.has("data")) {
            JSONObject object = jsonObject.optJSONObject("data");
            // parseSuggest returns an empty Suggestion when data is null, so a zero code always
            // sets a Suggestion here.
            Suggestion suggestion = parseSuggest(object);

            if (object != null && object.has("cousterSuggestReplys")) {
                JSONArray jsonArray = object.optJSONArray("cousterSuggestReplys");
                // replies is assigned only when the array has at least one entry; otherwise it
                // keeps Suggestion's default.
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONObject jsonObject1 = null;
                    List<String> replysList = new ArrayList<String>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject1 = jsonArray.optJSONObject(i);
                        replysList.add(formatReply(jsonObject1));
                    }
                    suggestion.replies = replysList;
                }
            }
            response.setResultData(suggestion);
        }
    }

    /**
     * 格式化意见反馈总实体
     */
    private Suggestion parseSuggest(JSONObject jsonObject) {
        Suggestion suggestion = new Suggestion();
        // Absent fields fall back to the opt defaults: 0 for sugId and "" for the two strings.
        if (jsonObject != null) {
            suggestion.id = jsonObject.optInt("sugId");
            suggestion.content = jsonObject.optString("context");
            suggestion.createDate = jsonObject.optString("createDate");
        }
        return suggestion;
    }

    //格式化回复
    private String formatReply(JSONObject object) {
        String reply = object.optString("context");
        int userType = object.optInt("userType");
        String userID = object.optString("userId");
        // userType 1 is prefixed with a grey name: the current user's nickName when userId
        // matches, otherwise userName. userType 2 gets a green userName, and any other type
        // returns the bare text. For example, type 2 with userName "Staff" and context "ok" gives
        // <font color="#2ECC71">Staff</font>:  ok, which SuggestAdapter-style views can render via
        // Html.fromHtml.
        if (userType == 1) {
            if (userID != null && userID.equals(UserManager.getInstance().getUserInfo().userId)) {
                reply = "<font color=\"#999999\">" + UserManager.getInstance().getUserInfo().nickName + "</font>" +
                        ":" + "  " + reply;
            } else {
                reply = "<font color=\"#999999\">" + object.optString("userName") + "</font>" +
                        ":" + "  " + reply;
            }
        } else if (userType == 2) {
            reply = "<font color=\"#2ECC71\">" + object.optString("userName") + "</font>" + ":" + "  " + reply;
        }
        return reply;
    }

    @Override
    public int getRequestMethod(int actionName, Object requestValues) {
        // Returns 1 only for 8001 and 0 for every other action; BaseHttpProcessor gives these
        // codes their meaning.
        if (8001 == actionName) {
            return 1;
        } else {
            return 0;
        }
    }
}
