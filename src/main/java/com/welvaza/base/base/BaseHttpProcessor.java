/*
 * Shared base for the app's HTTP processors: it builds request headers per action id, turns each
 * reply's JSON envelope into a code and message on the Response, and re-sends requests whose error
 * carries 301 or 302. The framework asks getHeaders, getParams and getBody while building a
 * request, then calls processResponse or processError with the raw reply. processResponse hands
 * the parsed JSON to onResponse for subclasses, except for two session codes that open the GOIN
 * screen instead. Header values come from static UHomeApp state, the current UserManager user and
 * CookieHelper; redirects overwrite ApiConfig.baseUrl.
 */
package com.welvaza.base.base;

import android.content.Intent;

import cn.raltero.framework.application.BaseApplication;
import cn.raltero.framework.cookie.CookieHelper;
import cn.weldabex.lib.log.Logger;
import cn.raltero.framework.net.HttpProcessor;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.android.volley.m;
import com.android.volley.t;
import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.notice.NoticeManager;
import com.welvaza.base.user.UserManager;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求处理器基类
 *
 */
public abstract class BaseHttpProcessor extends HttpProcessor {

    @Override
    public Map<String, String> getParams(int actionId, Object params) {
        // params must already be a Map of strings: the cast is unchecked, so a non-Map fails here
        // and wrong value types fail only when entries are read.
        return (Map<String, String>) params;
    }

    @Override
    public byte[] getBody(int actionId, Object object) {
        // Every action sends an empty body by default; a subclass that needs a payload overrides
        // this.
        return new byte[0];
    }

    @Override
    public Map<String, String> getHeaders(int actionId, Object params) {

        Map<String, String> headers;
        UserInfo u;
        // The action id picks one of four header sets that share source, versions, device id, SDK
        // level, model, cookie and platform; they differ only in Content-Type (JSON or
        // form-encoded) and whether token and communityId are added.
        switch (actionId) {
            case 3002:
            case 3031:
            case 3003:
            case 3005:
            case 3033:
            case 45002:
            case 4098:

                headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("source", UHomeApp.getSource());
                headers.put("versionCode", UHomeApp.versionCode);
                headers.put("deviceId", UHomeApp.deviceId);
                headers.put("systemVersionCode", Integer.toString(android.os.Build.VERSION.SDK_INT));
                headers.put("phoneModel", android.os.Build.MODEL);
                headers.put("Cookie", CookieHelper.getCookie());
                headers.put("platform", "NORTHWIND");
                headers.put("version", UHomeApp.version);
                break;
            case 3010:
            case 3006:
            case 3004:
            case 3001:
                headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("source", UHomeApp.getSource());
                headers.put("versionCode", UHomeApp.versionCode);
                headers.put("deviceId", UHomeApp.deviceId);
                headers.put("systemVersionCode", Integer.toString(android.os.Build.VERSION.SDK_INT));
                headers.put("phoneModel", android.os.Build.MODEL);
                headers.put("Cookie", CookieHelper.getCookie());
                headers.put("platform", "NORTHWIND");
                headers.put("version", UHomeApp.version);
                break;

            case 25008:
            case 25007:
            case 18104:

                // These actions need the current user: getUserInfo must return a non-null
                // UserInfo, because token and communityId are read from it directly.
                u = UserManager.getInstance().getUserInfo();
                headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("token", u.token);
                headers.put("source", UHomeApp.getSource());
                headers.put("versionCode", UHomeApp.versionCode);
                headers.put("deviceId", UHomeApp.deviceId);
                headers.put("communityId", u.communityId);
                headers.put("systemVersionCode", Integer.toString(android.os.Build.VERSION.SDK_INT));
                headers.put("phoneModel", android.os.Build.MODEL);
                headers.put("Cookie", CookieHelper.getCookie());
                headers.put("platform", "NORTHWIND");
                headers.put("version", UHomeApp.version);
                break;
                
            default:
                // Any action id not listed above lands here and gets form-encoded headers plus
                // token and communityId, so the same non-null UserInfo rule applies.
                u = UserManager.getInstance().getUserInfo();

                headers = new HashMap<String, String>();
                // Content-Type: application/x-www-form-urlencoded
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("token", u.token);
                headers.put("source", UHomeApp.getSource());
                headers.put("versionCode", UHomeApp.versionCode);
                headers.put("deviceId", UHomeApp.deviceId);
                headers.put("communityId", u.communityId);
                headers.put("systemVersionCode", Integer.toString(android.os.Build.VERSION.SDK_INT));
                headers.put("phoneModel", android.os.Build.MODEL);
                headers.put("Cookie", CookieHelper.getCookie());
                headers.put("platform", "NORTHWIND");
                headers.put("version", UHomeApp.version);
                break;
        }
        return headers;
    }

    @Override
    protected void processResponse(Request request, String response, Response responseObj) {
        try {
            Logger.log("BaseHttpProcessor", "ActionId: " + request.getActionId() + " Resp Content: " + response);
            JSONObject json = new JSONObject(response);
            // A missing code defaults to "-1"; the message comes from "message" when that key
            // exists, otherwise from "msg", and is empty if neither is present.
            String code = json.optString("code", "-1");
            String desc = json.optString(json.has("message") ? "message" : "msg");
            // Integer.valueOf drops leading zeros, so "0000002" becomes 2; the session check below
            // therefore compares the raw string. A non-numeric code throws before setMessage runs.
            responseObj.setCode(Integer.valueOf(code));
            responseObj.setMessage(desc);

            // 返回码0000001/0000002：重置通知并启动GOIN界面
            if ("0000002".equals(code) || "0000001".equals(code)) {
                // Notices are reset first; NEW_TASK is needed to start an activity from the
                // application object, and CLEAR_TASK removes the existing activities so the GOIN
                // screen stands alone.
                NoticeManager.reset();

                Intent intent = new Intent("cn.raltero.uhome.action.GOIN");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("extra_from", 14);
                UHomeApp.getInstance().startActivity(intent);
            } else {
                // Only other codes reach onResponse; for the two session codes the subclass gets
                // no callback.
                onResponse(request, json, responseObj);
            }
        } catch (JSONException e) {
            // Unparseable body: onResponse still runs, with code -1, a fixed failure message and
            // an empty JSONObject.
            e.printStackTrace();
            responseObj.setCode(-1);
            responseObj.setMessage("访问服务器失败");
            onResponse(request, new JSONObject(), responseObj);
        } catch (NumberFormatException e) {
            // Non-numeric code: code becomes -1 and onResponse gets an empty JSONObject; no
            // message is set, since the throw came before setMessage.
            e.printStackTrace();
            responseObj.setCode(-1);
            onResponse(request, new JSONObject(), responseObj);
        }

    }

    @Override
    protected void processError(Request request, String response, Response responseObj) {
        // Only an error whose error.a.a is 301 or 302 is handled; a null Response or error, or any
        // other value, is ignored.
        if (responseObj != null) {
            t error = responseObj.getError();
            if (error != null && error.a != null) {
                if (301 == error.a.a || 302 == error.a.a) {
                    m volleyReq = responseObj.getError().a();
                    if (volleyReq != null) {
                        String reqUrl = volleyReq.h();
                        try {
                            String reqPath = new URL(reqUrl).getPath();
                            Map<String, String> respHeaders = error.a.c;
                            String setLocation = respHeaders.get("Location");
                            // The path loses its leading slash and is appended to the Location
                            // value, so Location "X/" with path "/user/info" gives "X/user/info".
                            String newUrl = setLocation + reqPath.substring(1);
                            // The global base URL becomes the Location, and the same request
                            // object is given the new URL and queued again.
                            ApiConfig.baseUrl = setLocation;
                            volleyReq.a(newUrl);
                            BaseApplication.getInstance().addRequest(volleyReq);
                        } catch (Exception e) {
                            // A malformed URL, an empty path or any other failure is printed and
                            // the request is not retried.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void onRequest(Request request) {

    }

    /**
     * 请求数据回调
     *
     * @param request  请求
     * @param json     返回数据JSONObject
     * @param response 回调数据
     */
    @Override
    protected void onResponse(Request request, JSONObject json, Response response) {
        // Subclasses override this to read their own fields from json; the base only forwards the
        // call to HttpProcessor.
        super.onResponse(request, json, response);
    }

}
