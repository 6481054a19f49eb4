/*
 * Push message with an appliance's status report, published as event 24582; data holds the
 * device's state as hexadecimal text, with the appliance id.
 */
package com.branoro.msmartsdk.access.cloud.push;

/**
 * 设备状态上报：设备的状态数据（十六进制）
 */
public class DeviceReportMsg extends PushMessage {
    private String applianceId;
    private String data;

    @Override
    public int getEventType() {
        return 24582;
    }

    @Override
    public String getEventName() {
        return "Device status report";
    }

    public String getApplianceId() {
        return applianceId;
    }

    public String getData() {
        return data;
    }
}
