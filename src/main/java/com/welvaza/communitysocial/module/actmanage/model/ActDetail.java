/*
 * One activity as ActManageApi's parser fills it. The two lists start empty so the parser only has
 * to append to them.
 */
package com.welvaza.communitysocial.module.actmanage.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity the community runs: its kind (type "5" a sign-up form, "6" a daily sign-in), its
 * state (status "2" running, "3" ended), the sign-up or sign-in it goes with (relatedId), and who
 * joined: their count and up to nine of their pictures.
 */
public class ActDetail {
	/**
	 * The list screen sends this id to the detail screen as text under "extra_data1".
	 */
	public int id;
	public String title;
	public String type;
	public String status;
	public String showType;
	public String relatedId;
	public String rule;
	public ArrayList<String> images = new ArrayList<String>();
	public String userLimit;
	public int joinCount;
	public List<String> joinUserImages = new ArrayList<String>();
	public int praiseCount;
	public String praiseStatus;
	public String shareTitle;
	public String shareImage;
	public String shareContent;
	public String actionType;
	public String actionParam;
}
