/*
 * Parses a server reply envelope for the HTTP layer. It records errorCode and msg on the response
 * before it returns the data, decoded as the given class or as raw text for Void.
 */
package com.branoro.msmartsdk.access.wan;

import com.branoro.msmartsdk.access.support.JsonDecoder;
import com.branoro.msmartsdk.common.net.http.BaseResponse;

import org.json.JSONObject;

/**
 * 应答信封的解析：服务器的错误码与说明；成功时的数据解码为所给的类，类为Void时原样（JSON文本）
 */
public class EmptyResultType<T> extends BaseResponse<T> {

    public EmptyResultType(Class<T> resultClass) {
        super(resultClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parse(String text) throws Exception {
        JSONObject json = new JSONObject(text);
        // errorCode is required, so a reply without it throws; a missing msg leaves an empty
        // string.
        errorCode = json.getInt("errorCode");
        message = json.optString("msg");
        if (!json.has("data")) {
            return null;
        }
        if (resultClass == null || resultClass == Void.class) {
            // With no class, or with Void, data of any JSON kind is returned as its text.
            return (T) String.valueOf(json.get("data"));
        }
        // Otherwise data must be a JSON object, or getJSONObject throws.
        return JsonDecoder.decode(json.getJSONObject("data"), resultClass, null);
    }
}
