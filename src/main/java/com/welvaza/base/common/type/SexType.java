/*
 * Pairs each sex with its server string, "2" for a man and "1" for a woman.
 */
package com.welvaza.base.common.type;

/**
 * A user's sex as the server gives it ("sex").
 */
public enum SexType {
	SEX_MAN("2"), SEX_WOMAN("1");

	private final String code;

	SexType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public String getValue() {
		return code;
	}
}
