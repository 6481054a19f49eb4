package com.branoro.msmartsdk.access.cloud.push;

/**
 * 家庭删除了设备
 */
public class ApplianceDeleteMsg extends PushMessage {
    private String applianceId;
    private String familyId;

    @Override
    public int getEventType() {
        return 24585;
    }

    @Override
    public String getEventName() {
        return "Appliance deleted";
    }

    public String getApplianceId() {
        return applianceId;
    }

    public String getFamilyId() {
        return familyId;
    }
}
