/*
 * One class holds two different answers, 44014 and 44007. Each answer sets only its own fields and
 * leaves the others null or 0.
 */
package com.welvaza.communitysocial.module.actmanage.model;

import java.util.List;

/**
 * 签到活动入口: whether the community has a sign-in activity running (status "1") and of which
 * type, with its id (44014). 签到信息 (44007): how many days the user signed in (signDays), whether
 * today is signed (todayStatus "1") and each day's award (awardList).
 */
public class SignInfo {
	public String status;
	public String type;
	public long activityId;
	public int signDays;
	public String todayStatus;
	public List<SignAward> awardList;
}
