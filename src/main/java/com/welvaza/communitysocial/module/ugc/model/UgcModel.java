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
}
