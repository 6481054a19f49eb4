/*
 * Plain holder for a summary's start and end cycle, house id, house title and note.
 */
package com.welvaza.propertybaseservice.module.bill.model;

public class BillSummary {
    public String startCycle;
    public String endCycle;
    public String houseId;
    public String houseTitle;
    public String note;
}
