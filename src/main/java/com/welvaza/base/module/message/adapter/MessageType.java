/*
 * A single constant marks a list entry as a time label.
 */
package com.welvaza.base.module.message.adapter;

/**
 * 消息列表项的种类: a time label between messages; a message itself has none.
 */
public enum MessageType {
    MESSAGETYPE_TIME
}
