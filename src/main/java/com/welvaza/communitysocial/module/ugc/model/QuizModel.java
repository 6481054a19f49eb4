/*
 * Holds one quiz or question entry as public fields, with its pictures and optional link, for the
 * code that lists it.
 */
package com.welvaza.communitysocial.module.ugc.model;

import java.util.ArrayList;

public class QuizModel {
	public String id;
	public String objType;
	public String title;
	public String tag;
	public String objId;
	public String quizTypeId;
	public String content;
	public int pgcType;
	public ArrayList<String> pictures;
	public String linkUrl;
	public int type;
}
