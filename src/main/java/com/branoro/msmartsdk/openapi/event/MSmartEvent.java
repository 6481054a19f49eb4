/*
 * Holds one SDK event: a code and a text that cannot change, plus a Bundle of extras that can be
 * set later.
 */
package com.branoro.msmartsdk.openapi.event;

import android.os.Bundle;

/**
 * SDK事件：事件码、说明和附加数据
 */
public class MSmartEvent {
    private final int eventCode;
    private final String eventMessage;
    /**
     * Null when built by the two-argument constructor, until setExtraData is called.
     */
    private Bundle extraData;

    public MSmartEvent(int eventCode, String eventMessage) {
        this.eventCode = eventCode;
        this.eventMessage = eventMessage;
    }

    public MSmartEvent(int eventCode, String eventMessage, Bundle extraData) {
        // Reuses the two-argument constructor so that both set the code and the text the same way.
        this(eventCode, eventMessage);
        this.extraData = extraData;
    }

    public int getEventCode() {
        return eventCode;
    }

    public String getEventMessage() {
        return eventMessage;
    }

    public Bundle getExtraData() {
        return extraData;
    }

    public void setExtraData(Bundle extraData) {
        this.extraData = extraData;
    }
}
