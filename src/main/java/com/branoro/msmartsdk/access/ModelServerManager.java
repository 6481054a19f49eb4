/*
 * Sends model-interface requests to a given server through WanRequest and reports the outcome to
 * an MSmartDataCallback. postRequest forwards to sendRequest. sendRequest builds the host, the
 * path from buildUrlPath, and common query params (source, format, timestamp, language, session
 * id) read from AppConfig. It then picks an encryption type byte from the build mode and the HTTP
 * method. On success the callback gets the response data; error results and transport failures are
 * both logged and turned into an MSmartErrorMessage with no extras.
 */
package com.branoro.msmartsdk.access;

import android.text.TextUtils;

import com.branoro.msmartsdk.SdkConfig;
import com.branoro.msmartsdk.access.crypto.CryptoUtils;
import com.branoro.msmartsdk.access.wan.request.WanRequest;
import com.branoro.msmartsdk.common.net.http.ApiRequest;
import com.branoro.msmartsdk.common.net.http.ApiRequestBuilder;
import com.branoro.msmartsdk.common.net.http.ApiResponse;
import com.branoro.msmartsdk.common.utils.Logger;
import com.branoro.msmartsdk.openapi.common.MSmartDataCallback;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class ModelServerManager {


    /**
     * Shared formatter that turns the current local time into a 14-digit year-to-second stamp for
     * the "stamp" param.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

    private static ModelServerManager instance = new ModelServerManager();

    public static ModelServerManager getInstance() {
        return instance;
    }

    public void postRequest(String server, int port, String path, String method, Map<String, String> params, String body, final MSmartDataCallback callback) {
        sendRequest("POST", server, port, path, method, params, null, body, callback);

    }

    private void sendRequest(String method, String server, int port, String path, String m, Map<String, String> params, Map<String, File> files, String param, final MSmartDataCallback callback) {
        // The lock covers building the request and the execute call.
        synchronized (this) {

            // Example: server "host" with port 8080 gives "host:8080" in non-release builds;
            // release builds, or a port of 0 or less, give plain "host".
            ApiRequestBuilder apiBuilder = new ApiRequestBuilder(
                    server   + (!SdkConfig.isRelease && port > 0 ? ":" + port : ""),
                    buildUrlPath(path, m));

            // A non-empty params map set further down replaces this string body.
            apiBuilder.setBody(param);

            apiBuilder.putParam("src", AppConfig.getInstance().getSource());
            apiBuilder.putParam("format", "2");
            apiBuilder.putParam("stamp", getTimestamp());
            apiBuilder.putParam("language", isChineseLocale() ? "zh_CN" : "en_US");

            // For the token endpoint the session id is sent in params as "code" instead of as a
            // sessionId query param, so callers must pass a non-null params map for that path.
            if ("intellease/token/get".equals(m)) {
                params.put("code", AppConfig.getInstance().getSessionId());
            } else {
                apiBuilder.putParam("sessionId", AppConfig.getInstance().getSessionId());
            }
            if (params != null && !params.isEmpty()) {
                apiBuilder.setBody(params);
            }
            if (files != null && !files.isEmpty()) {
                for (String key : files.keySet()) {
                    apiBuilder.addFile(key, files.get(key));
                }
            }

            // Release builds use 3 for POST and 2 otherwise; other builds use 1 for POST and 0
            // otherwise. postRequest always passes "POST", so it gets 3 or 1.
            byte encryptType = 3;
            if (SdkConfig.isRelease) {
                encryptType = (byte) ("POST".equalsIgnoreCase(method) ? 3 : 2);
            } else {
                encryptType = (byte) ("POST".equalsIgnoreCase(method) ? 1 : 0);
            }
            new WanRequest<String>(apiBuilder, null, encryptType).execute(new ApiRequest<String>() {
                @Override
                protected void onResult(ApiResponse<String> response) {
                    // Only a successful response reaches onComplete, carrying the raw string data.
                    if (response.isSuccess()) {
                        if (callback != null) {
                            callback.onComplete(response.getData());
                        }
                    } else {
                        Logger.debug("ModelServerManager", String.format("return error :code =  %s | resultCode = %s | message = %s", response.getCode(), response.getResultCode(), response.getMessage()));
                        if (callback != null) {
                            callback.onError(new MSmartErrorMessage(response.getCode(), response.getResultCode(), response.getMessage(), null));
                        }
                    }
                }

                @Override
                protected void onFailure(ApiResponse<String> response) {
                    Logger.debug("ModelServerManager", String.format("return failed :code =  %s | resultCode = %s | message = %s", response.getCode(), response.getResultCode(), response.getMessage()));
                    if (callback != null) {
                        callback.onError(new MSmartErrorMessage(response.getCode(), response.getResultCode(), response.getMessage(), null));
                    }
                }
            });
        }
    }

    /**
     * 拼  *模型接口*  服务地址
     */
    public String buildUrlPath(String version, String path) {
        // Example: version null and path "model/list" give "/v1/model/list"; version "v2" gives
        // "/v2/model/list".
        return String.format("/%s/%s", TextUtils.isEmpty(version) ? "v1" : version, path);
    }

    public String getTimestamp() {
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    private boolean isChineseLocale() {
        // Reads the locale through AppConfig's Context, so AppConfig.init must have run; it is
        // true for language codes ending in "zh".
        Locale locale = AppConfig.getInstance().getContext().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;

    }


    /**
     * Encrypts with AppConfig's session security key (set by setSecurityKey), not with getAppKey.
     */
    public static String encryptWithAppKey(String data) {
        return CryptoUtils.encryptAes(data, AppConfig.getInstance().getSecurityKey());
    }
}
