/*
 * Push message telling that the account signed in elsewhere, published as event 24600, with no
 * fields of its own.
 */
package com.branoro.msmartsdk.access.cloud.push;

/**
 * 账号在别处登录
 */
public class UserLoginMsg extends PushMessage {
    @Override
    public int getEventType() {
        return 24600;
    }

    @Override
    public String getEventName() {
        return "Signed in elsewhere";
    }
}
