/*
 * Push message telling that the owner cancelled a share, published as event 24591; it carries the
 * appliance id, the notification id and the appliance sn.
 */
package com.branoro.msmartsdk.access.cloud.push;

/**
 * 设备主人取消了分享
 */
public class UserShareCancelMsg extends PushMessage {
    private String applianceId;
    private String notificationId;
    private String sn;

    @Override
    public int getEventType() {
        return 24591;
    }

    @Override
    public String getEventName() {
        return "Share cancelled";
    }

    public String getApplianceId() {
        return applianceId;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getSn() {
        return sn;
    }
}
