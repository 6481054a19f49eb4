package com.welvaza.base.module.message.api;

import cn.raltero.framework.net.Request;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息中心接口: 50004 subscribes the user to a message group (data: a map with groupId), as when
 * a notice of that group is opened.
 */
public class MessageApi extends BaseHttpProcessor {
    private static MessageApi instance;

    public static synchronized MessageApi getInstance() {
        if (instance == null) {
            instance = new MessageApi();
        }
        return instance;
    }

    public static MessageApi getNoticeList() {
        return getInstance();
    }

    @Override
    public void execute(Request request) {
        send(request);
    }

    @Override
    public String getRequestUrl(int actionId, Object data) {
        if (actionId == 50004) {
            return ApiConfig.BASE_URL + "uhomecp-im/v1/group/subscribe";
        }
        return "";
    }

    @Override
    public int getType(int actionId, Object data) {
        return 1;
    }

    @Override
    public Map<String, String> getParams(int actionId, Object data) {
        Map<String, String> params = new HashMap<String, String>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return params;
    }
}
