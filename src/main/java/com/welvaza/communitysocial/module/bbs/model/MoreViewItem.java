/*
 * Plain holder with public fields; its counts are strings, and only layout is an int.
 */
package com.welvaza.communitysocial.module.bbs.model;

public class MoreViewItem {
	public String title;
	public String channelName;
	public String likeItTotal;
	public String commentTotal;
	public String pic;
	public String objId;
	public String objType;
	public int layout;
	public String id;
}
