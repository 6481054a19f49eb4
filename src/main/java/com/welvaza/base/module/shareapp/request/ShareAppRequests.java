package com.welvaza.base.module.shareapp.request;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;

/**
 * 分享接口: 45001 reports a share of the invitation (data: a map with shareCode, paperId and
 * channel); 45002 reports a share of an activity (data: its JSON text, sent as the body).
 */
public class ShareAppRequests extends BaseHttpProcessor {
    private static ShareAppRequests instance;

    public static synchronized ShareAppRequests getInstance() {
        if (instance == null) {
            instance = new ShareAppRequests();
        }
        return instance;
    }

    @Override
    public String getRequestUrl(int actionId, Object data) {
        if (actionId == 45001) {
            return ApiConfig.BASE_URL + "uhomecp-app/share/shareResult";
        } else if (actionId == 45002) {
            return ApiConfig.BASE_URL + "uhomecp-app/act/shareStatistics";
        }
        return "";
    }

    @Override
    public int getType(int actionId, Object data) {
        return 1;
    }

    @Override
    public byte[] getBody(int actionId, Object data) {
        if (actionId == 45002 && data instanceof String) {
            return ((String) data).getBytes();
        }
        return super.getBody(actionId, data);
    }
}
