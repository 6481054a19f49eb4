/*
 * Push message for the answer to a family invitation, published as event 24593; it carries the
 * family and member ids and whether the invitation was accepted.
 */
package com.branoro.msmartsdk.access.cloud.push;

/**
 * 对家庭邀请的答复
 */
public class HomeGroupMemberAddResponseMsg extends PushMessage {
    private String familyId;
    private String memberId;
    private boolean accepted;

    @Override
    public int getEventType() {
        return 24593;
    }

    @Override
    public String getEventName() {
        return "Answer to a family invitation";
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getMemberId() {
        return memberId;
    }

    public boolean isAccepted() {
        return accepted;
    }
}
