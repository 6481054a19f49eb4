/*
 * Push message telling that the owner shared an appliance, published as event 24589 and carrying
 * the appliance id.
 */
package com.branoro.msmartsdk.access.cloud.push;

/**
 * 设备主人分享了设备
 */
public class UserShareSendMsg extends PushMessage {
    private String applianceId;

    @Override
    public int getEventType() {
        return 24589;
    }

    @Override
    public String getEventName() {
        return "Appliance shared";
    }

    public String getApplianceId() {
        return applianceId;
    }
}
