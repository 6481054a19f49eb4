/*
 * Plain holder of a renewal quote; the fees and the new date are kept as strings, not numbers.
 */
package com.welvaza.propertybaseservice.module.mooncard.model;

/** The fee of renewing a month card for a number of cycles and the date it then runs to (27005). */
public class PaymentSummary {
    public String totalFee;
    public String discountFee;
    public String newExpDate;
}
