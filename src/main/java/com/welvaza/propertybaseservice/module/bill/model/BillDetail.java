/*
 * Holds one bill summary response: the payable total, the period, the house name, the pay flag,
 * the bill items and titled sections.
 */
package com.welvaza.propertybaseservice.module.bill.model;

import java.util.ArrayList;
import java.util.List;

public class BillDetail {
    public String payable;                   // 本期账单总额
    public String periodStart;
    public String periodEnd;
    public String houseName;
    /**
     * BillActivity parses this with Double.parseDouble; a value of zero hides the pay button and
     * any other value shows it.
     */
    public String payFlag;                   // 缴费状态，是否有缴费功能
    /**
     * Both lists start empty, so callers can add to them or loop over them without creating them
     * first.
     */
    public List<Bill> items = new ArrayList<Bill>();
    public List<BillSection> sections = new ArrayList<BillSection>();
}
