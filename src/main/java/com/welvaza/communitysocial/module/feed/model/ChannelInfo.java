/*
 * Holds one channel's descriptive fields read from JSON. Only the name, head, background and
 * description have getters; the other fields are stored but not exposed.
 */
package com.welvaza.communitysocial.module.feed.model;

import org.json.JSONObject;

public class ChannelInfo {
    private String channelId;
    private String channelName;
    private String channelHead;
    private String channelBackground;
    private String channelDescription;
    private String status;
    private String createdTime;
    private String createdBy;
    private String updatedTime;
    private String updatedBy;
    private String deleted;

    public String getChannelName() {
        return channelName;
    }

    public String getChannelHead() {
        return channelHead;
    }

    public String getChannelBackground() {
        return channelBackground;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    /**
     * Returns null for a null object. Otherwise every field is set, and a missing key becomes an
     * empty string rather than null. The JSON key "id" fills channelId.
     */
    public static ChannelInfo fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        ChannelInfo model = new ChannelInfo();
        model.channelId = obj.optString("id", "");
        model.channelName = obj.optString("channelName", "");
        model.channelHead = obj.optString("channelHead", "");
        model.channelBackground = obj.optString("channelBackground", "");
        model.channelDescription = obj.optString("channelDescription", "");
        model.status = obj.optString("status", "");
        model.createdTime = obj.optString("createdTime", "");
        model.createdBy = obj.optString("createdBy", "");
        model.updatedTime = obj.optString("updatedTime", "");
        model.updatedBy = obj.optString("updatedBy", "");
        model.deleted = obj.optString("deleted", "");
        return model;
    }
}
