/*
 * Push message telling that a family was deleted, published as event 24594 and carrying only the
 * family id.
 */
package com.branoro.msmartsdk.access.cloud.push;

/**
 * 家庭被删除
 */
public class HomeGroupDeleteMsg extends PushMessage {
    private String familyId;

    @Override
    public int getEventType() {
        return 24594;
    }

    @Override
    public String getEventName() {
        return "Family deleted";
    }

    public String getFamilyId() {
        return familyId;
    }
}
