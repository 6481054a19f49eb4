/*
 * Base of every cloud push message. Setters fill the common fields, and each subclass gives the
 * event code and the event name it is published under. buildEventData packs the type, id and
 * content into a Bundle that travels as that event's data.
 */
package com.branoro.msmartsdk.access.cloud.push;

import android.os.Bundle;

/**
 * 云端推送消息：类型、消息号、内容与原文，推送给的用户；每类消息发布为一个SDK事件
 */
public abstract class PushMessage {
    protected String type;
    protected String messageId;
    protected String content;
    protected String rawMessage;
    protected String userId;

    /** The code of the SDK event this message is published as. */
    public abstract int getEventType();

    public abstract String getEventName();

    /** The event's data: the message's type, id and content. */
    public Bundle buildEventData(PushMessage message) {
        // The values are read from the message passed in, not from this object, under the keys
        // pushType, messageId and content; rawMessage and userId are not put in the Bundle.
        Bundle data = new Bundle();
        data.putString("pushType", message.type);
        data.putString("messageId", message.messageId);
        data.putString("content", message.content);
        return data;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRawMessage(String rawMessage) {
        this.rawMessage = rawMessage;
    }

    public String getUserId() {
        return userId;
    }
}
