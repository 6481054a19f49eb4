package com.welvaza.base.common.model;

import java.io.Serializable;

/** The bills of one house that the user pays at once, handed to the pay method screen. */
public class BillPayInfo implements Serializable {
	public String houseId;
	public String acctItemIds;
	public String billAmount;
	public String payAmount;
	public String disAmount;
	public String disRuleIdStr;
	public String custId;
	public String custType;
}
