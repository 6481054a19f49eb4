/*
 * Lists the post kinds the neighbours' list can start, each with the typeId code. HELP's 2 equals
 * UgcCategory.HELP's value.
 */
package com.welvaza.communitysocial.module.ugc.category;

/**
 * The kinds of post the neighbours' list offers to start (the "ugc_type" kinds): a kind's "typeId"
 * holds the code. Help is UgcCategory.HELP's value, the kind the menu marks.
 */
public enum UgcType {
	HELP(2), CHAT(4), SECONDE_HAND(11), LEND(12), SMALLBUS(13), GIFT(14);

	private final int code;

	UgcType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
