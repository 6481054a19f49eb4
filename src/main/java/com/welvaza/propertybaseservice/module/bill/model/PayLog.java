/*
 * Holds one payment record: serial number, method, amounts, date and address as listed.
 */
package com.welvaza.propertybaseservice.module.bill.model;

/** One payment of a house's bills (7008). */
public class PayLog {
    public String paySerialNbr;
    /**
     * The method is a number with its display name beside it in payMethodName.
     */
    public int payMethod;
    public String payMethodName;
    public String payAmount;
    public String payDate;
    public String transNo;
    public String amount;
    public String address;
}
