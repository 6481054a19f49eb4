/*
 * Maps each prize kind to the string code the server uses. Compare getCode() with a record's
 * prizeType string; for example, "3" is RECHARGE.
 */
package com.welvaza.base.module.owner.enums;

/** The kinds of prize, by the code the server gives a prize's prizeType. */
public enum PrizeType {
	/** 话费: phone credit, topped up on the number the user gives. */
	COST("1"),
	/** 小C豆: points, added to the user's account. */
	INTEGRAL("2"),
	/** 充值卡: a card with a number and a password. */
	RECHARGE("3"),
	/** 线上实物: goods sent to the user's address. */
	ONLINE("4"),
	/** 线下实物: goods fetched with a receipt code. */
	OFFLINE("5");

	private final String code;

	PrizeType(String code) {
		this.code = code;
	}

	/**
	 * The code is a String, so compare it with equals, not ==.
	 */
	public String getCode() {
		return code;
	}
}
