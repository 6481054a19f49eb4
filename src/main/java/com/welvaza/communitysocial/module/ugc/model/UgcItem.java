package com.welvaza.communitysocial.module.ugc.model;

import java.util.ArrayList;

public class UgcItem {
	public String id;
	public String objId;
	public String objType;
	public String title;
	public String content;
	public String commentCount;
	public String communityName;
	public String isChange;
	public String isPraise;
	public String isShare;
	public String shareId;
	public String shareTitle;
	public String shareContent;
	public String sharePicture;
	public String operationType;
	public String marketPrice;
	public String rent;
	public String deposit;
	public String unitName;
	public String marketType;
	public String salePrice;
	public String price;
	public String marketStatus;
	public String contacts;
	public String tel;
	public String labelId;
	public String labelName;
	public String channelName;
	public String channelId;
	public String classId;
	public String className;
	public String browseCount;
	public int praiseCount;
	public int isBroadCast;
	public int pgcType;
	public long time;
	public ArrayList<String> pictures;
}
