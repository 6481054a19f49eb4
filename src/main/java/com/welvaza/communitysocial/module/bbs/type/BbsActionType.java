/*
 * PRAISE carries code 1 and COLLECT code 2; getCode gives the number for the request's "type".
 */
package com.welvaza.communitysocial.module.bbs.type;

/**
 * What a praise request marks ("type"): a praise or a collect.
 */
public enum BbsActionType {
	PRAISE(1), COLLECT(2);

	private final int code;

	BbsActionType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
