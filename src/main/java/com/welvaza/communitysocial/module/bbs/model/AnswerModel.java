/*
 * Plain public fields with no logic. quizId holds its question's id, and praiseCount, praiseStatus
 * and praised are separate fields that nothing here keeps in step.
 */
package com.welvaza.communitysocial.module.bbs.model;

import com.welvaza.base.common.model.UserLevel;

/**
 * An answer to a question of the board, with its author and praise.
 */
public class AnswerModel {
	public int id;
	public int quizId;
	public String content;
	public String creator;
	public int userId;
	public String userName;
	public String headImage;
	public String icon;
	public UserLevel userLevel;
	public String communityName;
	public String createTime;
	public String time;
	public String byReviewNick;
	public String replyName;
	public int authType;
	public int byReviewId;
	public int praiseCount;
	public int praiseStatus;
	public int praised;
}
