/*
 * Codes run from 1 to 4, each with a fixed Chinese label. getCode, getValue and value all return
 * the same code, so AddRentActivity's LEND.getValue() gives 2.
 */
package com.welvaza.communitysocial.module.idle.type;

/**
 * The kinds of idle goods a neighbour posts; a post's "type" holds the code.
 */
public enum IdleType {
	SECONDE_HAND(1, "二手"), LEND(2, "出租"), SMALLBUS(3, "小生意"), GIFT(4, "赠送");

	private final int code;
	private final String label;

	IdleType(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public int getCode() {
		return code;
	}

	public int getValue() {
		return code;
	}

	public int value() {
		return code;
	}

	public String getLabel() {
		return label;
	}
}
