/*
 * Plain holder of public fields with no logic, so nothing keeps its overlapping fields in step.
 * The author's picture may sit in userIcon, headUrl, avatar or icon, and the name in userName,
 * nickName or creatorName. Praise may sit in praiseStatus, praiseState or praised, and pictures in
 * images, picUrls or picUrl. viewCount is a string, while the other counts are ints.
 */
package com.welvaza.communitysocial.module.bbs.model;

import com.welvaza.base.common.model.UserLevel;

/**
 * A post of the board: a question, a help post or a topic post, with its author and counts.
 */
public class BbsComment {
	public String id;
	public String objId;
	public String type;
	public String typeName;
	public String title;
	public String content;
	public String images;
	public String picUrls;
	public String picUrl;
	public String createTime;
	public String userId;
	public String userName;
	public String nickName;
	public String creatorName;
	public String userIcon;
	public String headUrl;
	public String avatar;
	public String icon;
	public String sex;
	public String communityName;
	public String url;
	public String urlTitle;
	public String linkId;
	public String linkTitle;
	public String tagName;
	public String linkman;
	public String contact;
	public String topicId;
	public String topicName;
	public String topicNo;
	public String viewCount;
	public int authType;
	public int typeCode;
	public int helpType;
	public int topicType;
	public int displayType;
	public int fontSizeType;
	public int bgResId;
	public int imageRes;
	public int commentCount;
	public int praiseCount;
	public int praiseStatus;
	public int praiseState;
	public int praised;
	/** The author's level, from the users' levels (1003). */
	public UserLevel userLevel;
}
