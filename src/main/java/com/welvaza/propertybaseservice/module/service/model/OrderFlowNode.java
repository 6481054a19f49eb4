/*
 * Plain serializable holder of one timeline row; step links the row to its parsed OrderStep, and
 * dateText and timeText sit beside the raw time.
 */
package com.welvaza.propertybaseservice.module.service.model;

import java.io.Serializable;

/** A row of an order's timeline: a step ("track") or a task in it ("task"). */
public class OrderFlowNode implements Serializable {
	public String type;
	public String code;
	public String name;
	public String time;
	public String dateText;
	public String timeText;
	public OrderStep step;
	public String supInfo;
	public String forwardInfo;
	public String hangInfo;
	public String commentInfo;
	public String urgentInfo;
	public int lineType;
}
