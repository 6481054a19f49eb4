/*
 * Push message for the owner's answer to a share request, published as event 24587; it carries the
 * appliance id, a time as text, and whether the request was accepted.
 */
package com.branoro.msmartsdk.access.cloud.push;

/**
 * 设备主人对分享请求的答复
 */
public class UserAskShareResponseMsg extends PushMessage {
    private String applianceId;
    private String time;
    private boolean accepted;

    @Override
    public int getEventType() {
        return 24587;
    }

    @Override
    public String getEventName() {
        return "Answer to a share request";
    }

    public String getApplianceId() {
        return applianceId;
    }

    public String getTime() {
        return time;
    }

    public boolean isAccepted() {
        return accepted;
    }
}
