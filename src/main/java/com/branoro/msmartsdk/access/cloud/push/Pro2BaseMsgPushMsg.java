/*
 * General pushed message, published as event 24599, carrying a topic string beside the common
 * fields.
 */
package com.branoro.msmartsdk.access.cloud.push;

/**
 * 推送的消息
 */
public class Pro2BaseMsgPushMsg extends PushMessage {
    private String topic;

    @Override
    public int getEventType() {
        return 24599;
    }

    @Override
    public String getEventName() {
        return "Message pushed";
    }

    public String getTopic() {
        return topic;
    }
}
