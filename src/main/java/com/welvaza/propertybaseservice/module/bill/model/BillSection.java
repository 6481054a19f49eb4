/*
 * A titled group of bill entries; its item list starts empty so entries can be added at once.
 */
package com.welvaza.propertybaseservice.module.bill.model;

import java.util.ArrayList;
import java.util.List;

public class BillSection {
    public String title;

    public List<BillEntry> items = new ArrayList<BillEntry>();
}
