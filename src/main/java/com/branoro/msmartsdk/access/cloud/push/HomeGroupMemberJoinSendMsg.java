/*
 * Push message telling that someone asks to join a family, published as event 24596 and carrying
 * only the family id.
 */
package com.branoro.msmartsdk.access.cloud.push;

/**
 * 请求加入家庭
 */
public class HomeGroupMemberJoinSendMsg extends PushMessage {
    private String familyId;

    @Override
    public int getEventType() {
        return 24596;
    }

    @Override
    public String getEventName() {
        return "Asks to join a family";
    }

    public String getFamilyId() {
        return familyId;
    }
}
