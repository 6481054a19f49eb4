/*
 * Each constant carries a fixed code, 1 or 2, which getCode returns; nothing here maps codes back.
 */
package com.welvaza.communitysocial.module.idle.type;

/**
 * Where idle goods stand: on offer, or sold out (let, for goods to rent).
 */
public enum IdleStatus {
	IDLE_UP(1), IDLE_RENT(2);

	private final int code;

	IdleStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
