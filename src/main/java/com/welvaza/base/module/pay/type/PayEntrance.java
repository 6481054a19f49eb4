/*
 * Lists the entry points that can start a payment, each with a string key and a display label;
 * only the key has a getter.
 */
package com.welvaza.base.module.pay.type;

public enum PayEntrance {
	//一键开门支付
	OPENDOOR("opendoor","一键开门"),
	//页面广告支付
	OPENAD("openad","页面广告"),

	//账单缴费
	OPENBILL("openbill","账单缴费"),

	//月卡
	OPENPARKING("openparking","月卡缴费");

	private final String key;
	private final String label;

	private PayEntrance(String key,String label){
		this.key = key;
		this.label = label;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	
}
