/*
 * Plain serializable holder of one order action; formList stays unparsed JSON text.
 */
package com.welvaza.propertybaseservice.module.service.model;

import java.io.Serializable;

/** An action that can be taken on an order, with its form list as raw JSON. */
public class WarpOrderActionFromInfoV2 implements Serializable {
	public String actionCode;
	public String actionName;
	public String formList;
	public String trackId;
}
