/*
 * Holds plain data with no logic: ids, counts and flags are ints, while dates, names and picture
 * paths stay strings, so any parsing or formatting happens where the fields are read.
 */
package com.welvaza.communitysocial.module.act.model;

/**
 * A neighbours' activity, as the server sends it and the "act" table keeps it. Dates are text.
 */
public class Activity2 {
	public int serviceId;
	/** 活动名称 */
	public String name;
	public String description;
	/** 发起人的用户ID */
	public String issuePerson;
	public String userName;
	public String userIco;
	/** 报名开始、结束时间 */
	public String startDate;
	public String endDate;
	public int status;
	/** 活动图片的路径 */
	public String pic;
	/** 刚上传、还未提交的活动图片 */
	public String picture;
	public String contact;
	public String contactIcon;
	public String issueTime;
	public String updateTime;
	/** 活动时间 */
	public String place;
	public int activityNum;
	public int personNum;
	/** 小区ID */
	public String activityGroup;
	public int isAttend;
	public int top;
	public int isRead;
	public int version;
}
