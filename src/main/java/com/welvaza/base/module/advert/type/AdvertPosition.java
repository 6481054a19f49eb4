/*
 * Maps each placement to the integer the server stores; getValue and getCode both return it, so
 * either can be used.
 */
package com.welvaza.base.module.advert.type;

/**
 * 广告位: the places of the app that show adverts, by the code the server keeps an advert's place
 * under (the old generation's places 1 to 4 keep their codes: the home page, the door page, the
 * share page, the services page).
 */
public enum AdvertPosition {
	/**
	 * The two newer places take codes 5 and 6.
	 */
	FIRST_PAGE(1), OPEN_DOOR(2), SHARE(3), SERVICE(4), OPTIMIZATION(5), ACT_SIGN(6);

	private final int value;

	AdvertPosition(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public int getCode() {
		return value;
	}
}
