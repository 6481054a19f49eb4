/*
 * Push message telling that an appliance came online; it is published as SDK event 24580 and
 * carries only the appliance's id.
 */
package com.branoro.msmartsdk.access.cloud.push;

/**
 * 设备上线
 */
public class ApplianceOnlineOnMsg extends PushMessage {
    private String applianceId;

    @Override
    public int getEventType() {
        return 24580;
    }

    @Override
    public String getEventName() {
        return "Device online";
    }

    public String getApplianceId() {
        return applianceId;
    }
}
