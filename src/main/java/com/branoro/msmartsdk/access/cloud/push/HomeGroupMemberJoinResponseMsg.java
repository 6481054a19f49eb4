/*
 * Push message for the answer to a request to join a family, published as event 24597; it carries
 * the family and member ids and whether the request was accepted.
 */
package com.branoro.msmartsdk.access.cloud.push;

/**
 * 对加入请求的答复
 */
public class HomeGroupMemberJoinResponseMsg extends PushMessage {
    private String familyId;
    private String memberId;
    private boolean accepted;

    @Override
    public int getEventType() {
        return 24597;
    }

    @Override
    public String getEventName() {
        return "Answer to a join request";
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
