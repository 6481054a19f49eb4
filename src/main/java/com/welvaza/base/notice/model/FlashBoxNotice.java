/*
 * Plain holder for one push message's fields. Each field starts as the empty string, which
 * RedPointManager's handleNotice relies on when it tests type and refId.
 */
package com.welvaza.base.notice.model;

/**
 * 推送消息: one push message as the receiver parses it from the push's JSON extra, and as the
 * router opens its target. Every field the receiver parses is "" when the JSON lacks it.
 */
public class FlashBoxNotice {
    public String type = ""; //消息类型
    public String userId = ""; //接收人id
    public String sendUserId = ""; //发送人id
    public String sender = ""; //发送消息名
    public String serviceId = "";
    public String groupId = "";
    public String contentType = "";
    public String content = "";
    public String objectId = "";
    public String instCode = "";
    public String url = "";
    public String title = "";
    public String refId = "";
    public String relatedId = "";
    public String commonTitle = "";
}
