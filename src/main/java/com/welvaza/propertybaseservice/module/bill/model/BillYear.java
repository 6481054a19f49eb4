/*
 * Bills sharing one year value, as built by BillActivity's grouping; year defaults to an empty
 * string.
 */
package com.welvaza.propertybaseservice.module.bill.model;

import java.util.ArrayList;

public class BillYear {
    public ArrayList<Bill> bills = new ArrayList<Bill>();

    public String year = "";
}
