/*
 * Plain serializable holder of an order's fee totals and lines. Both line lists start empty, and
 * only totalFee is numeric, the other two fees staying strings.
 */
package com.welvaza.propertybaseservice.module.service.model;

import java.io.Serializable;
import java.util.ArrayList;

/** An order's fees (60010): its materials and paid services. */
public class FeeDetail implements Serializable {
	public String preferentialFee;
	public String receivableFee;
	public long totalFee;
	public ArrayList<MaterialItem> materials = new ArrayList<MaterialItem>();
	public ArrayList<OrderDetail> services = new ArrayList<OrderDetail>();
}
