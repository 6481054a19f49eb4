/*
 * Pairs one page's paginator with its rows; orders starts empty rather than null.
 */
package com.welvaza.propertybaseservice.module.service.model;

import java.util.ArrayList;

/** A page of business orders. */
public class BusOrderPage {
	public PageInfo pageInfo;
	public ArrayList<BusOrderInfo> orders = new ArrayList<BusOrderInfo>();
}
