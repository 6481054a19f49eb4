package com.welvaza.base.common.model;

/** A draw the server offers after a payment: the page it is held on (empty: none). */
public class LotteryResult {
	public String forwardType;
	public String url;
}
