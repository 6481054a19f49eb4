/*
 * A comment on an object, named by objId and objType, with its praise state. floorComments starts
 * as an empty list, so a comment without entries iterates as empty rather than null.
 */
package com.welvaza.communitysocial.module.bbs.model;

import java.util.List;

import java.util.ArrayList;

public class Comment {
	public int byReviewId;
	public int id;
	public int objId;
	public int objType;
	public int praiseTotal;
	public int userId;
	public int isAuth;
	public int hotStatus;
	public int isPraise;
	public String byReviewNick;
	public String commentContent;
	public String icon;
	public String nickName;
	public String communityName;
	public String createTime;
	public List<FloorComment> floorComments = new ArrayList<FloorComment>();
}
