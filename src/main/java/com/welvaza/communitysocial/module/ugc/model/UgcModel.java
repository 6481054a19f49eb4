/*
 * Holds one post or pictorial as plain text fields, counts and times included, for the screens
 * that list them. It has no parsing of its own.
 */
package com.welvaza.communitysocial.module.ugc.model;

public class UgcModel {
	public String objId;
	public String objType;
	public String isPraise;
	public String praiseCount;
	public String communityName;
	public String time;
	public String shareId;
	public String shareTitle;
	public String shareContent;
	public String sharePicture;
	public String channelName;
	public String channelId;
	public String id;
	public String title;
	public String summary;
	public String image;
	public String createTime;
	public String viewCount;
	public String pictorialId;
	public String praiseStatus;
}
