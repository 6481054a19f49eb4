/*
 * Push message telling that the owner deleted an appliance, published as event 24588; it carries
 * the appliance id and its sn beside the common fields.
 */
package com.branoro.msmartsdk.access.cloud.push;

/**
 * 设备主人删除了设备
 */
public class ApplianceOwnerDeleteMsg extends PushMessage {
    private String applianceId;
    private String sn;

    @Override
    public int getEventType() {
        return 24588;
    }

    @Override
    public String getEventName() {
        return "Appliance owner deleted it";
    }

    public String getApplianceId() {
        return applianceId;
    }

    public String getSn() {
        return sn;
    }
}
