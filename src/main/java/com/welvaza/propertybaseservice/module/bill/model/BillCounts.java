/*
 * Plain holder for paging figures: start and end index, page size and total count.
 */
package com.welvaza.propertybaseservice.module.bill.model;

public class BillCounts {
    public int startIndex;
    public int endIndex;
    public int pageSize;
    public int total;
}
