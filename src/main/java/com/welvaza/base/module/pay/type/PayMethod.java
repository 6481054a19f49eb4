/*
 * Payment method codes "1" to "3" with labels. PayApi compares payMethod strings in replies
 * against getCode, for example "3" for WETCHAT_PAY.
 */
package com.welvaza.base.module.pay.type;

public enum PayMethod {
	/**现金支付*/
	CASH_PAY("1","现金支付"),
	/**账单合并*/
	BILL_PAY("2","账单合并"),
	/**微信支付*/
	WETCHAT_PAY("3","微信支付");
	
	private final String code;
	
	private final String label;

	private PayMethod(String code, String label) {
		this.code = code;
		this.label = label;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}
	
}
