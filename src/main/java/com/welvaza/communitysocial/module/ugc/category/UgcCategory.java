/*
 * Lists the post kinds the add menu can start, each with the typeId value sent for it.
 */
package com.welvaza.communitysocial.module.ugc.category;

/**
 * The kinds of post a neighbour starts from the add menu; a kind's "typeId" holds the value.
 */
public enum UgcCategory {
	HELP(2);

	private final int value;

	UgcCategory(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
