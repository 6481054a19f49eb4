/*
 * Three texts parsed from a news or rankings entry and shown by RankingAdapter; each is empty when
 * absent.
 */
package com.welvaza.communitysocial.module.actmanage.model;

/**
 * A line of a lottery's news or rankings: who (title), what (content) and when or how many (note).
 */
public class RankingItem {
	public String title;
	public String content;
	public String note;
}
