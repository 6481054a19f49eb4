/*
 * Holds one fee item's period, fee, late fee, paid amounts, tax and pay state as text. checked
 * lets the pay screen tick single items as well as whole cycles.
 */
package com.welvaza.propertybaseservice.module.bill.model;

/**
 * One fee item of a billing cycle. acctItemStr is the item's id that paying sends, lfree its late
 * fee, displayFee the fee with the late fee.
 */
public class BillItem {
    public String acctBeginTime;
    public String acctEndTime;
    public String acctItemStr;
    public String fee;
    public String feeItemTypeId;
    public String feeItemTypeName;
    public String lfree;
    public String paidFee;
    public String paidLfree;
    public String payLimitId;
    public String payLimitName;
    public String taxRate;
    public String taxFee;
    public String billPayState;
    public String lfreePayState;
    public String displayFee;
    public String overdueDays;
    public String paidStatusText;
    public boolean checked;
}
