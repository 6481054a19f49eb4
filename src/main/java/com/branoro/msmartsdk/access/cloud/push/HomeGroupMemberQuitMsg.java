/*
 * Push message telling that a member left a family, published as event 24598; it carries both the
 * family id and the id of the member who left.
 */
package com.branoro.msmartsdk.access.cloud.push;

/**
 * 家庭成员退出
 */
public class HomeGroupMemberQuitMsg extends PushMessage {
    private String familyId;
    private String memberId;

    @Override
    public int getEventType() {
        return 24598;
    }

    @Override
    public String getEventName() {
        return "Family member quit";
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getMemberId() {
        return memberId;
    }
}
