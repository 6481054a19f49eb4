/*
 * Plain holder of one entry's text, nick, time and praise counts, with no logic.
 */
package com.welvaza.communitysocial.module.bbs.model;

public class FloorComment {
	public String commentContent;
	public String createTime;
	public String nickName;
	public String floorUserId;
	public int floorPraiseTotal;
	public int id;
	public int isAuth;
	public int praiseTotal;
	public int isPraise;
}
