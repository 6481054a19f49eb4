package com.welvaza.communitysocial.module.actmanage.model;

/**
 * 签到活动入口: whether the community has a sign-in activity running (status "1") and of which
 * type, with its id.
 */
public class SignInfo {
	public String status;
	public String type;
	public long activityId;
}
