/*
 * Holds one neighbour's post with every field any post kind may carry: shared, market, rent, help
 * and topic fields sit side by side, and most are left empty for a given kind. UgcListAdapter
 * reads content (falling back to title), pictures, subject, praiseCount, isPraise and
 * commentCount. Flags such as isPraise stay as the server's text. Counts used in arithmetic, such
 * as praiseCount, are ints.
 */
package com.welvaza.communitysocial.module.ugc.model;

import java.util.ArrayList;

public class UgcItem {
	public String id;
	public String objId;
	public String objType;
	public String title;
	public String content;
	/**
	 * Text, shown in the row exactly as received, unlike praiseCount, which is a number.
	 */
	public String commentCount;
	public String communityName;
	public String isChange;
	/**
	 * UgcListAdapter treats only "1" as praised.
	 */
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
	public Long time;
	public ArrayList<String> pictures;
	public String name;
	public String ugcName;
	public String ugcType;
	public String cateType;
	public String idleType;
	/**
	 * An empty subject hides the row's topic tag; otherwise it is shown as #subject#.
	 */
	public String subject;
	public String subjectId;
	public String areaName;
	public String contactName;
	public String contactWay;
	public int showContact;
	public String rentPrice;
	public String rentUnit;
	public String sellPrice;
	public String shareImage;
	public int topicType;
	public ArrayList<String> picUrls;
	/** A help post's reward; one with a reward is shared as a help card. */
	public int rewardAmount;
	/** What kind of idle goods a market post is, as share statistics count it. */
	public String sourceType;
}
