/*
 * Builds one cloud API request and runs it either blocking (execute2) or on an AsyncTask
 * (executeAsync). The constructor fixes host, path and the common source, format, stamp and
 * language params. The setters then record session, appId, clientType, params, body and the JSON
 * fields to encrypt or decrypt. build() must run before execution, because it applies those
 * settings to the ApiRequestBuilder. Params become a JSON body with the tagged fields AES-encoded,
 * and a non-empty body map replaces that JSON body. After a successful response, every field named
 * in decryptFields is decrypted in place wherever it occurs in the JSON tree.
 */
package com.branoro.msmartsdk.access;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.msmartsdk.SdkConfig;
import com.branoro.msmartsdk.access.wan.EmptyResultType;
import com.branoro.msmartsdk.access.wan.request.WanRequest;
import com.branoro.msmartsdk.common.net.http.ApiRequest;
import com.branoro.msmartsdk.common.net.http.ApiRequestBuilder;
import com.branoro.msmartsdk.common.net.http.Result;
import com.branoro.msmartsdk.common.utils.EncodeAndDecodeUtils;
import com.branoro.msmartsdk.common.utils.Logger;
import com.branoro.msmartsdk.openapi.common.MSmartDataCallback;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {

    private static final String TAG = "e";

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

    private ApiRequestBuilder request;
    private String key;
    private Map<String, Object> params;
    private Map<String, SecurityKeyType> encryptFields;
    private Map<String, String> encryptKeys;
    private Map<String, SecurityKeyType> decryptFields;
    private Result<String> response;
    /**
     * Used as-is unless setEncryptType is called, which replaces it with a value chosen by build
     * mode.
     */
    private byte encryptType = 1;
    private boolean includeAppId;
    private boolean includeClientType = false;
    /**
     * Session id is sent by default; appId and clientType are sent only when switched on.
     */
    private boolean includeSessionId = true;
    private String sessionId;
    private Map<String, SecurityKeyType> bodyEncryptFields;
    private Map<String, String> body;

    /**
     * The host format always adds a colon. In release builds, or with a port of 0 or less, the
     * port part is empty, so host "h" becomes "h:"; otherwise it becomes "h:8080". The stamp is
     * taken here at construction, not when the request runs.
     */
    public RequestBuilder(String host, int port, String version, String path) {
        request = new ApiRequestBuilder(
                String.format("%s:%s", host,
                        !SdkConfig.isRelease && port > 0 ? port : ""), String.format("/%s/%s", TextUtils.isEmpty(version) ? "v1" : version, path));
        request.putParam("src", AppConfig.getInstance().getSource());
        request.putParam("format", "2");
        request.putParam("stamp", currentTimestamp());
        request.putParam("language", isChineseLocale() ? "zh_CN" : "en_US");
    }

    /**
     * Only the input 1 is treated specially. Release builds map 1 to 3 and anything else to 2;
     * other builds map 1 to 1 and anything else to 0.
     */
    public RequestBuilder setEncryptType(byte encryptType) {
        if (SdkConfig.isRelease) {
            this.encryptType = (byte) (encryptType == 1 ? 3 : 2);
        } else {
            this.encryptType = (byte) (encryptType == 1 ? 1 : 0);
        }
        return this;
    }

    public RequestBuilder setIncludeSessionId(boolean includeSessionId) {
        this.includeSessionId = includeSessionId;
        return this;
    }

    public RequestBuilder setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public RequestBuilder setIncludeAppId(boolean includeAppId) {
        this.includeAppId = includeAppId;
        return this;
    }

    public RequestBuilder setIncludeClientType(boolean includeClientType) {
        this.includeClientType = includeClientType;
        return this;
    }

    public RequestBuilder setTimeout(int timeout) {
        request.setTimeout(timeout);
        return this;
    }

    /**
     * The argument is decrypted with the app key, and the plain result becomes the key for
     * encryptFields. It must be called before encryptFields, which reads this.key at call time.
     */
    public RequestBuilder setKey(String encodeValue) {
        this.key = EncodeAndDecodeUtils.getInstance().daesWithKey(encodeValue, AppConfig.getInstance().getAppKey());
        return this;
    }

    public RequestBuilder setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    /**
     * The key is this.key when it is non-empty, otherwise AppConfig's security key. Listing the
     * same tag again overwrites its earlier key.
     */
    public RequestBuilder encryptFields(String... tags) {
        if (encryptFields == null) {
            encryptFields = new HashMap<>();
        }
        if (encryptKeys == null) {
            encryptKeys = new HashMap<>();
        }
        String key = TextUtils.isEmpty(this.key) ? AppConfig.getInstance().getSecurityKey() : this.key;
        for (String tag : tags) {
            // Enum constants are process-wide singletons, so setKey here changes the key held by
            // DATA_KEY for every builder; the key used for encryption is also kept per tag here.
            SecurityKeyType keyType = SecurityKeyType.DATA_KEY;
            keyType.setKey(key);
            encryptFields.put(tag, keyType);
            encryptKeys.put(tag, key);
        }
        return this;
    }

    /**
     * Tags are always decrypted with the app key. decryptValue reads that key from the enum at
     * response time, not from this call.
     */
    public RequestBuilder decryptFields(String... tags) {
        if (decryptFields == null) {
            decryptFields = new HashMap<>();
        }
        String key = AppConfig.getInstance().getAppKey();
        for (String tag : tags) {
            SecurityKeyType keyType = SecurityKeyType.APP_KEY;
            keyType.setKey(key);
            decryptFields.put(tag, keyType);
        }
        return this;
    }

    public RequestBuilder setBody(Map<String, String> body) {
        this.body = body;
        return this;
    }

    /**
     * Order matters: query params are added first, so applyBody can then remove sessionId for the
     * token endpoint. applyBody runs after applyParams, so a non-empty body map replaces the
     * params JSON.
     */
    public RequestBuilder build() {
        if (includeSessionId) {
            // An explicit setSessionId value wins unless it is null or empty.
            String sessionId = TextUtils.isEmpty(this.sessionId) ? AppConfig.getInstance().getSessionId() : this.sessionId;
            request.putParam("sessionId", sessionId);
        }
        if (includeAppId) {
            request.putParam("appId", AppConfig.getInstance().getAppId());
        }
        if (includeClientType) {
            request.putParam("clientType", "1");
        }
        applyParams();
        applyBody();
        attachCertificate(request);
        return this;
    }

    /**
     * Uses the Result returned directly by execute, with no callback. The Bundle holds
     * "is_success", "raw_data" (decrypted JSON, or "" on failure) and "error" (null on success). A
     * JSON parse or decrypt failure is thrown to the caller.
     */
    public Bundle execute2() throws Exception {
        String jsonData = "";
        MSmartErrorMessage error = null;
        EmptyResultType type = new EmptyResultType(Void.class);
        WanRequest wanRequest = new WanRequest(request, type, encryptType);
        response = wanRequest.execute((ApiRequest) null);
        if (response.getResponse().isSuccess()) {
            jsonData = response.getResponse().getData();
        }
        if (decryptFields != null && !TextUtils.isEmpty(jsonData)) {
            JSONObject json = new JSONObject(jsonData);
            for (String tag : decryptFields.keySet()) {
                json = decryptJsonField(json, tag);
                // The text is re-serialised after each tag, so jsonData ends up reflecting every
                // decrypted field.
                jsonData = json.toString();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_success", response.getResponse().isSuccess());
        bundle.putString("raw_data", jsonData);
        error = response.getResponse().isSuccess() ? error : new MSmartErrorMessage(response.getResponse().getCode(), response.getResponse().getResultCode(), response.getResponse().getMessage(), null);
        bundle.putSerializable("error", error);
        return bundle;
    }

    /**
     * Runs the request in doInBackground and reports in onPostExecute. A null result means
     * success. A decryption failure is reported with the fixed codes 4355 and 4354 and the
     * exception message. With a null callback the request still runs but nothing is reported.
     */
    public void executeAsync(final MSmartDataCallback<String> callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            // Written in doInBackground and read in onPostExecute to pass the success payload
            // alongside the null error.
            String data;

            @Override
            protected MSmartErrorMessage doInBackground(Void... params) {
                EmptyResultType type = new EmptyResultType(Void.class);
                WanRequest wanRequest = new WanRequest(request, type, encryptType);
                response = wanRequest.execute((ApiRequest) null);

                if (response.getResponse().isSuccess()) {
                    data = response.getResponse().getData();
                    if (decryptFields != null && !TextUtils.isEmpty(data)) {
                        try {
                            JSONObject json = new JSONObject(data);
                            for (String tag : decryptFields.keySet()) {
                                json = decryptJsonField(json, tag);
                                data = json.toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MSmartErrorMessage errorMessage = new MSmartErrorMessage(4355, 4354, e.getMessage(), null);
                            return errorMessage;
                        }
                    }
                    Logger.info(TAG, "return data : " + data);
                    return null;
                } else {
                    Logger.info(TAG, "return error : " + response.getResponse().getCode() + " " + response.getResponse().getResultCode() + " " + response.getResponse().getMessage());
                    MSmartErrorMessage errorMessage = new MSmartErrorMessage(response.getResponse().getCode(), response.getResponse().getResultCode(), response.getResponse().getMessage(), null);
                    return errorMessage;
                }
            }

            @Override
            protected void onPostExecute(MSmartErrorMessage errorMessage) {
                if (callback != null) {
                    if (errorMessage != null) {
                        callback.onError(errorMessage);
                    } else {
                        callback.onComplete(data);
                    }
                }
            }
        }.execute();
    }

    /**
     * Example: params {"pwd":"x","a":1} with encryptFields("pwd") gives the body {"pwd":"<AES of
     * x>","a":1}. Without params the request body is left untouched.
     */
    private void applyParams() {
        JSONObject requestParams = null;
        if (params != null) {
            try {
                requestParams = new JSONObject();
                for (String key : params.keySet()) {
                    requestParams.put(key, params.get(key));
                }
                if (encryptFields != null) {
                    for (String tag : encryptFields.keySet()) {
                        requestParams = encryptJsonField(requestParams, tag);
                    }
                }
            } catch (JSONException e) {
                Logger.debug(TAG, e.getMessage());
            }
            request.setBody(requestParams.toString());
        }
    }

    /**
     * The caller's body map is changed in place. For the token endpoint, sessionId is removed from
     * the query and the session id is added as "code". An empty body leaves any params JSON body
     * in effect.
     */
    private void applyBody() {
        if (body != null) {
            if (request.getUrl().contains("intellease/token/get")) {
                if (includeSessionId) {
                    request.getParams().remove("sessionId");
                }
                body.put("code", AppConfig.getInstance().getSessionId());
            }
            if (!body.isEmpty()) {
                if (bodyEncryptFields != null) {
                    for (String tag : bodyEncryptFields.keySet()) {
                        if (body.containsKey(tag)) {
                            body.put(tag, encryptValue(body.get(tag), bodyEncryptFields.get(tag)));
                        }
                    }
                }
                request.setBody(body);
            }
        }
    }

    private String currentTimestamp() {
        return DATE_FORMAT.format(new Date(System.currentTimeMillis()));
    }

    private boolean isChineseLocale() {
        Locale locale = AppConfig.getInstance().getContext().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;

    }

    /**
     * APP_KEY values go through eaesWithKey and every other type through encodeAES, both using the
     * key held by the enum constant.
     */
    private String encryptValue(String value, SecurityKeyType encryptType) {
        if (encryptType == SecurityKeyType.APP_KEY) {
            return EncodeAndDecodeUtils.getInstance().eaesWithKey(value, encryptType.getKey());
        } else {
            return EncodeAndDecodeUtils.getInstance().encodeAES(value, encryptType.getKey());
        }
    }

    /**
     * Depth-first walk that recurses into nested objects and into the object elements of arrays.
     * At each object level the first scalar field named tag is encrypted, then the scan of that
     * object stops, so its remaining keys and any nested objects under them are not visited.
     * Values pass through toString, so the number 1 is encrypted as the string "1".
     */
    private JSONObject encryptJsonField(JSONObject json, String tag) {
        try {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // A key that holds an object or array is never encrypted itself, even when its
                // name equals tag; it is descended into instead.
                if (json.optJSONArray(key) == null && json.optJSONObject(key) == null && key.equals(tag)) {
                    String value = json.get(key).toString();
                    json.put(key, EncodeAndDecodeUtils.getInstance().encodeAES(value, encryptKeys.get(tag)));
                    break;
                } else {
                    if (json.optJSONObject(key) != null) {
                        JSONObject child = json.getJSONObject(key);
                        encryptJsonField(child, tag);
                    }
                    if (json.optJSONArray(key) != null) {
                        // Array elements that are not objects are skipped. Any exception is
                        // logged and ends the walk, keeping the fields changed so far.
                        JSONArray array = json.getJSONArray(key);
                        for (int i = 0; i < array.length(); i++)
                            if (array.optJSONObject(i) != null)
                                encryptJsonField(array.getJSONObject(i), tag);
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage());
        }
        return json;
    }

    /**
     * Decrypts with daesWithKey whatever the key type; only the key taken from the enum varies.
     */
    private String decryptValue(String value, SecurityKeyType decryptType) {
        return EncodeAndDecodeUtils.getInstance().daesWithKey(value, decryptType.getKey());
    }

    /**
     * Same walk and early stop as encryptJsonField, but exceptions propagate: execute2 throws them
     * and executeAsync turns them into an error message.
     */
    private JSONObject decryptJsonField(JSONObject json, String tag) throws Exception {
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (json.optJSONArray(key) == null && json.optJSONObject(key) == null && key.equals(tag)) {
                String value = json.get(key).toString();
                SecurityKeyType decryptType = decryptFields.get(tag);
                json.put(key, decryptValue(value, decryptType));
                break;
            } else {
                if (json.optJSONObject(key) != null) {
                    JSONObject child = json.getJSONObject(key);
                    decryptJsonField(child, tag);
                }
                if (json.optJSONArray(key) != null) {
                    JSONArray array = json.getJSONArray(key);
                    for (int i = 0; i < array.length(); i++)
                        if (array.optJSONObject(i) != null)
                            decryptJsonField(array.getJSONObject(i), tag);
                }
            }
        }
        return json;
    }

    /**
     * Release builds only. Loads an X.509 certificate from an assets file and sets it on the
     * builder. On any read or parse failure, cert stays null and no certificate is set.
     */
    private void attachCertificate(ApiRequestBuilder builder) {
        if (!SdkConfig.isRelease) {
            return;
        }
        InputStream inputStream = null;
        BufferedInputStream bis = null;
        Certificate cert = null;
        try {
            inputStream = AppConfig.getInstance().getContext().getAssets().open("iot4.branoro.com.cn.crt");
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            bis = new BufferedInputStream(inputStream);
            cert = certificateFactory.generateCertificate(bis);
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    // Closing the BufferedInputStream also closes the asset stream it wraps.
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (cert != null && builder != null) {
            builder.setCertificate(cert);
        }
    }

    /**
     * Each constant carries a mutable key shared by the whole process; toString includes that key
     * value.
     */
    public enum SecurityKeyType {

        APP_KEY,
        DATA_KEY,
        CUSTOMIZE_KEY;

        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String toString() {
            return "SecurityKeyType{ key='" + this.key + "' |  this=" + super.toString() + "}";
        }
    }
}
