package com.branoro.msmartsdk.access.cloud.push;

/**
 * 家庭添加了设备
 */
public class ApplianceAddMsg extends PushMessage {
    private String applianceId;
    private String familyId;

    @Override
    public int getEventType() {
        return 24584;
    }

    @Override
    public String getEventName() {
        return "Appliance added";
    }

    public String getApplianceId() {
        return applianceId;
    }

    public String getFamilyId() {
        return familyId;
    }
}
