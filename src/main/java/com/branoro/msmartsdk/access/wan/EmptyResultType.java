package com.branoro.msmartsdk.access.wan;

import com.branoro.msmartsdk.common.net.http.BaseResponse;

import org.json.JSONObject;

/**
 * 不解码数据的应答：服务器的错误码、说明，成功时数据原样（JSON文本）
 */
public class EmptyResultType extends BaseResponse<String> {

    public EmptyResultType(Class<?> resultClass) {
        super(String.class);
    }

    @Override
    public String parse(String text) throws Exception {
        JSONObject json = new JSONObject(text);
        errorCode = json.getInt("errorCode");
        message = json.optString("msg");
        return json.has("data") ? String.valueOf(json.get("data")) : "";
    }
}
