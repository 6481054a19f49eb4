/*
 * Plain data holder for one message, filled from the server's JSON by fromJson. Every string field
 * starts as an empty string, so readers need no null checks on those. richContent, extraInfo,
 * userProfile and messageType stay null until something sets them. fromJson copies the known keys
 * and builds the nested RichContent and ExtraInfo only when the JSON holds objects for them.
 * Fields it never reads (sendStatus, createTimeMillis, turnTip, turnType, label, isTop, unread,
 * viewType, messageType, userProfile) keep their defaults after parsing.
 */
package com.welvaza.base.module.message.model;

import com.welvaza.base.module.message.adapter.MessageType;

import org.json.JSONObject;

/**
 * 消息: one message of a conversation or of the message center, as the server sends it and as the
 * conversation list shows it (a time label is an item of messageType MESSAGETYPE_TIME).
 */
public class MessageItem {
    public String msgId = "";
    public String id = "";
    public String type = "";
    public String subType = "";
    public String userType = "";
    public String senderId = "";
    public String sender = "";
    public String senderIcon = "";
    public String title = "";
    public String commonTitle = "";
    public String content = "";
    /** 1 text, 2 picture. */
    public int contentType;
    public String groupId = "";
    public String objectId = "";
    public String sourceId = "";
    public int noticeType;
    public int businessType;
    /** 0 unread, 1 read. */
    public int messageStatus;
    public int sendStatus;
    /** "yyyy-MM-dd HH:mm". */
    public String createTime = "";
    public String createTimeMillis = "";
    public String turnTip = "";
    public String turnType = "";
    public String submsg = "";
    public String label = "";
    public int isTop;
    public int unread;
    public int viewType;
    public MessageType messageType;
    /** The home-service order a provider's message is about, where it is about one. */
    public String orderSid = "";
    /** What the message's submsg holds, where it has one. */
    public ExtraInfo extraInfo;
    /** Who praised or commented, and that user's profile once the list has asked for it. */
    public String userId = "";
    public com.welvaza.base.common.model.UserProfile userProfile;
    /** Where a tap on the message leads, if anywhere. */
    public String linkUrl = "";
    public String jumpUrl = "";
    /** When it was sent, in epoch milliseconds ("0" or empty: see createTime). */
    public String timestamp = "";
    /** A notice with a title and a picture or HTML text, where the message is one. */
    public RichContent richContent;

    /**
     * Builds an item from one JSON message and never returns null; json itself must not be null. A
     * missing string key becomes "" through the explicit default, and a missing int key becomes 0
     * through optInt, so a sparse answer still gives a usable item.
     */
    public static MessageItem fromJson(JSONObject json) {
        MessageItem item = new MessageItem();
        item.msgId = json.optString("msgId", "");
        item.id = json.optString("id", "");
        item.type = json.optString("type", "");
        item.subType = json.optString("subType", "");
        item.userType = json.optString("userType", "");
        item.senderId = json.optString("senderId", "");
        item.sender = json.optString("sender", "");
        item.senderIcon = json.optString("senderIcon", "");
        item.title = json.optString("title", "");
        item.commonTitle = json.optString("commonTitle", "");
        item.content = json.optString("content", "");
        item.contentType = json.optInt("contentType");
        item.groupId = json.optString("groupId", "");
        item.objectId = json.optString("objectId", "");
        item.sourceId = json.optString("sourceId", "");
        item.noticeType = json.optInt("noticeType");
        item.businessType = json.optInt("businessType");
        item.messageStatus = json.optInt("messageStatus");
        item.orderSid = json.optString("orderSid", "");
        item.createTime = json.optString("createTime", "");
        item.submsg = json.optString("submsg", "");
        item.userId = json.optString("userId", "");
        item.linkUrl = json.optString("linkUrl", "");
        item.jumpUrl = json.optString("jumpUrl", "");
        item.timestamp = json.optString("timestamp", "");
        // richContent stays null when the key is absent or is not an object, so callers check it
        // before use. Its own fields fall back to "" because optString without a default gives ""
        // for a missing key.
        JSONObject rich = json.optJSONObject("richContent");
        if (rich != null) {
            item.richContent = new RichContent();
            item.richContent.title = rich.optString("title");
            item.richContent.imageUrl = rich.optString("imageUrl");
            item.richContent.content = rich.optString("content");
        }
        // submsg is already kept above as text, since optString turns an object value into its
        // JSON text. When submsg is also an object it is parsed into extraInfo; when it is a plain
        // string, extraInfo stays null.
        if (json.optJSONObject("submsg") != null) {
            item.extraInfo = MessageExtraParser.parse(json.optJSONObject("submsg"));
        }
        return item;
    }

    /** 消息附加信息. */
    public static class RichContent {
        public String title;
        public String imageUrl;
        public String content;
    }

    /**
     * The fields a message's submsg object can carry; each is "" when its key is missing.
     */
    public static class ExtraInfo {
        public String name = "";
        public String time = "";
        public String pictorialId = "";
        public String surveyId = "";
    }

    public static class MessageExtraParser {

        /**
         * Copies the four known keys of a submsg object and ignores any others. The argument must
         * not be null, which fromJson ensures by checking before the call.
         */
        public static ExtraInfo parse(JSONObject json) {
            ExtraInfo info = new ExtraInfo();
            info.name = json.optString("name", "");
            info.time = json.optString("time", "");
            info.pictorialId = json.optString("pictorialId", "");
            info.surveyId = json.optString("surveyId", "");
            return info;
        }
    }
}
