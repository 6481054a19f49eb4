/*
 * Push message telling that an appliance went offline; it is published as SDK event 24581 and
 * carries only the appliance's id.
 */
package com.branoro.msmartsdk.access.cloud.push;

/**
 * 设备离线
 */
public class ApplianceOnlineOffMsg extends PushMessage {
    private String applianceId;

    @Override
    public int getEventType() {
        return 24581;
    }

    @Override
    public String getEventName() {
        return "Device offline";
    }

    public String getApplianceId() {
        return applianceId;
    }
}
