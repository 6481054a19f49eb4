/*
 * Gives each mark the number the server uses, from 0 for no mark to 3 for an official account;
 * getCode and value return the same number.
 */
package com.welvaza.base.common.type;

/**
 * Who a user speaks as, shown by a mark beside the name: nobody in particular, a resident who
 * proved his house, the property's service staff, an official account.
 */
public enum AuthType {
	AUTH_DEFAULT(0), AUTH_USER(1), AUTH_SERVICE(2), AUTH_OFFIC(3);

	private final int code;

	AuthType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public int value() {
		return code;
	}
}
