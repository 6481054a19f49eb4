/*
 * Declares a single callback that receives an int type when notified.
 */
package com.welvaza.base.notice;

/**
 * 消息通知回调.
 */

public interface NoticeCallback {

    public void onNotice(int type);
}
