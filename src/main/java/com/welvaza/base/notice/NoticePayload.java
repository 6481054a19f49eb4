/*
 * Mutable holder pairing an int code with an arbitrary payload object.
 */
package com.welvaza.base.notice;

public final class NoticePayload {

    public int code;
    public Object payload;
}
