/*
 * Push message telling that a user asks the owner to share an appliance, published as event 24586
 * and carrying the appliance id.
 */
package com.branoro.msmartsdk.access.cloud.push;

/**
 * 用户请求分享设备
 */
public class UserAskShareMsg extends PushMessage {
    private String applianceId;

    @Override
    public int getEventType() {
        return 24586;
    }

    @Override
    public String getEventName() {
        return "Ask to share an appliance";
    }

    public String getApplianceId() {
        return applianceId;
    }
}
