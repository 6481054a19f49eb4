/*
 * Push message telling the user they were invited to a family, published as event 24592 and
 * carrying only the family id.
 */
package com.branoro.msmartsdk.access.cloud.push;

/**
 * 被邀请加入家庭
 */
public class HomeGroupMemberAddSendMsg extends PushMessage {
    private String familyId;

    @Override
    public int getEventType() {
        return 24592;
    }

    @Override
    public String getEventName() {
        return "Invited to a family";
    }

    public String getFamilyId() {
        return familyId;
    }
}
