package com.welvaza.base.common.pay;

/** What the server answered for a payment, to be handed to the pay SDK. */
public class PayResponseData {
	public final Object data;

	public PayResponseData(Object data) {
		this.data = data;
	}
}
