package com.welvaza.base.common.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 服务商信息: who provides a home service, and how to reach them.
 */
public class ProviderInfo implements Serializable {
    public String providerSid;
    public String name;
    public String tel;
    public String icon;

    public static ProviderInfo fromJson(JSONObject json) {
        ProviderInfo info = new ProviderInfo();
        info.providerSid = json.optString("providerSid");
        info.name = json.optString("name");
        info.tel = json.optString("tel");
        info.icon = json.optString("icon");
        return info;
    }
}
