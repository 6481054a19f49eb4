package com.branoro.msmartsdk.access.cloud.push;

/**
 * 设备激活：设备归入家庭
 */
public class ApplianceActiveMsg extends PushMessage {
    private String applianceId;
    private String familyId;
    private String oldFamilyId;

    @Override
    public int getEventType() {
        return 24583;
    }

    @Override
    public String getEventName() {
        return "Appliance activated";
    }

    public String getApplianceId() {
        return applianceId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getOldFamilyId() {
        return oldFamilyId;
    }
}
