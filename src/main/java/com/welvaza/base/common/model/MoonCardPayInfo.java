package com.welvaza.base.common.model;

import java.io.Serializable;

/** A month card's renewal that the user pays, handed to the pay method screen. */
public class MoonCardPayInfo implements Serializable {
	public String cardType;
	public String cycleLength;
	public String newExpDate;
	public String paymentFee;
	public String parkingPayField;
}
