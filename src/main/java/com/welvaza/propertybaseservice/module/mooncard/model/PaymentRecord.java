/*
 * Plain holder for one payment row listed by MoonCardHistoryActivity.
 */
package com.welvaza.propertybaseservice.module.mooncard.model;

public class PaymentRecord {
    public String name, price,date;

    public PaymentRecord(){}
}
