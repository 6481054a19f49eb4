/*
 * Lists the headline kinds that get an icon, each paired with the post-type number a headline's
 * category field carries.
 */
package com.welvaza.communitysocial.module.ugc.category;

/**
 * The kinds of headline that show an icon before their title; a headline's "category" holds the
 * code, which is the kind's post type (FeedType's code: a help post is a question on the board).
 */
public enum TopLineCategory {
	HELP(2), SECOND_HAND(9), RENT(10), GIFT(21);

	private final int code;

	TopLineCategory(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
