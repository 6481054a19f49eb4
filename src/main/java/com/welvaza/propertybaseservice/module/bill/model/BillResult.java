/*
 * Pairs a list of bill summaries with a list of bill entries; both fields start null.
 */
package com.welvaza.propertybaseservice.module.bill.model;

import java.util.List;

public class BillResult {
   public List<BillSummary> summaries;

   public List<BillEntry> entries;
}
