/*
 * Plain serializable holder of one order row from the history list; every field is public text
 * except isNew, which defaults to false.
 */
package com.welvaza.propertybaseservice.module.service.model;

import java.io.Serializable;

/** An order the user submitted, as the history lists it (60004). */
public class AppointmentRecord implements Serializable {
	public String busiTypeName;
	public String categoryId;
	public String chanel;
	public String contactName;
	public String createTime;
	public String evalue;
	public String houseInfo;
	public String organId;
	public String organName;
	public String remark;
	public String resultCode;
	public String serviceOrderId;
	public String templateInstName;
	public String templateName;
	public String trackId;
	public String resultName;
	public boolean isNew;
}
