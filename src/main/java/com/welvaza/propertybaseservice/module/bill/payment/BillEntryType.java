/*
 * Lists the two routes into the payment page, each with a string code ("1" or "2") exposed through
 * getCode.
 */
package com.welvaza.propertybaseservice.module.bill.payment;

/** 
 * @ClassName: BillEntryType
 * @Description: 缴费页面入口类型;1预缴页面入口;2优惠活动详情页面入口
 */
public enum BillEntryType
{
	BILL_PREPAY_ENTRY("1", "预缴-选择缴费项目进入"),
	BILL_RULE("2", "预缴-优惠活动进入");

	private final String code;
	private final String description;

	private BillEntryType(String code, String description)
	{
		this.code = code;
		this.description = description;
	}

	public String getCode()
	{
		return code;
	}
}
