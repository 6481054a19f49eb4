/*
 * Push message telling that a member was removed from a family, published as event 24595; it
 * carries both the family id and the member id.
 */
package com.branoro.msmartsdk.access.cloud.push;

/**
 * 家庭成员被删除
 */
public class HomeGroupMemberDeleteMsg extends PushMessage {
    private String familyId;
    private String memberId;

    @Override
    public int getEventType() {
        return 24595;
    }

    @Override
    public String getEventName() {
        return "Family member deleted";
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getMemberId() {
        return memberId;
    }
}
