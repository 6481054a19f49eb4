/*
 * Groups one billing cycle's totals and its fee items. The amounts stay as the server's text.
 * items starts as an empty list, so parsing can add to it directly and a cycle without items reads
 * as empty rather than null.
 */
package com.welvaza.propertybaseservice.module.bill.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One billing cycle (yyyyMM) of a house with its fee items, as BillApi reads it from the answers
 * of 7003, 7004, 7005 and 7009. checked is the pay screen's tick.
 */
public class Bill {
    public String billingCycle;
    public String billingStr;
    public String year;
    public String month;
    public String amount;
    public String paidAmount;
    public String disAmount;
    public String unpaidAmount;
    public String cyclePayState;
    public String payFlag;
    public boolean checked;
    public List<BillItem> items = new ArrayList<BillItem>();
}
