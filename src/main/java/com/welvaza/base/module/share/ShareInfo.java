/*
 * Plain holder with three public string fields and no behaviour; ShareRecord extends it without
 * adding any.
 */
package com.welvaza.base.module.share;

/**
 * 分享记录: the last share of the app's invitation, kept by ShareRecordStore until its result is
 * reported: the channel it went to, the invitation's paper id and the user's share code.
 */
public class ShareInfo {
    public String channel;
    public String paperId;
    public String shareCode;
}
