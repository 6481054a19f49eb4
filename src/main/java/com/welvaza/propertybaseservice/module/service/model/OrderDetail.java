/*
 * Plain serializable holder of one paid service line; it has MaterialItem's price, count and total
 * fields, with serviceName and model in place of goods fields.
 */
package com.welvaza.propertybaseservice.module.service.model;

import java.io.Serializable;

/** A paid service line of an order's fees. */
public class OrderDetail implements Serializable {
	public String catalogName;
	public int type;
	public String serviceName;
	public long price;
	public String unit;
	public float useCount;
	public String model;
	public float totalPrice;
}
