/*
 * Serializable, so a whole QuizInfo travels as one intent extra. Every field is public and
 * optional, and stays null or 0 until a caller sets it. imageList is declared as an ArrayList,
 * while imagePaths is only a List.
 */
package com.welvaza.communitysocial.module.bbs.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a new post of the board starts from: its kind, what it links to and the pictures it
 * already has ("extra_data1" of the board's add screen).
 */
public class QuizInfo implements Serializable {
	public String postType;
	public String postCategory;
	public int quizType;
	public String quizTypeId;
	public int topicType;
	public String title;
	public String hint;
	public String category;
	public String objId;
	public String objType;
	public String parentObjId;
	public String linkObjId;
	public String linkTitle;
	public String linkPic;
	public String linkUrl;
	public String coverImage;
	public ArrayList<String> imageList;
	public List<String> imagePaths;
}
