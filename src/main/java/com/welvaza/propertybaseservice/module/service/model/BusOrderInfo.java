/*
 * Plain serializable holder of one business-order row; every field is a public string, with no
 * parsing or behaviour.
 */
package com.welvaza.propertybaseservice.module.service.model;

import java.io.Serializable;

/** A business order of the list (60011). */
public class BusOrderInfo implements Serializable {
	public String busOrderId;
	public String crtTime;
	public String serviceId;
	public String serviceName;
	public String status;
	public String statusName;
	public String userName;
}
