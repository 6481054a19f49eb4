/*
 * Plain serializable holder of one material line; price is a whole long, while useCount and
 * totalPrice are floats.
 */
package com.welvaza.propertybaseservice.module.service.model;

import java.io.Serializable;

/** A material or other item used on an order; price is in hundredths. */
public class MaterialItem implements Serializable {
	public String catalogName;
	public int type;
	public String goodsBrand;
	public String goodsModel;
	public String goodsName;
	public long price;
	public float useCount;
	public String unit;
	public String verificationType;
	public float totalPrice;
}
