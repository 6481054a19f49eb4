/*
 * Push message for the answer of the user an appliance was shared with, published as event 24590;
 * it carries the appliance id and whether the share was accepted.
 */
package com.branoro.msmartsdk.access.cloud.push;

/**
 * 被分享者的答复
 */
public class UserShareResponseMsg extends PushMessage {
    private String applianceId;
    private boolean accepted;

    @Override
    public int getEventType() {
        return 24590;
    }

    @Override
    public String getEventName() {
        return "Answer to a share";
    }

    public String getApplianceId() {
        return applianceId;
    }

    public boolean isAccepted() {
        return accepted;
    }
}
