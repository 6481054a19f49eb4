/*
 * Pairs a topic comment's text with the user who wrote it.
 */
package com.welvaza.communitysocial.module.ugc.model;

import com.welvaza.base.common.model.UserInfo;

/**
 * A comment on a topic post and its author.
 */
public class TopicComment {
	public UserInfo user;
	public String content;
}
