/*
 * Holds one recommended item as public fields: title, picture, banner, label and browse count as
 * the server sends them.
 */
package com.welvaza.communitysocial.module.ugc.model;

public class RecommendItem {
	public String title;
	public String tag;
	public String picture;
	public String objType;
	public String browseCount;
	public String content;
	public String id;
	public String objId;
	public String banner;
	public String label;
	public int pgcType;
}
