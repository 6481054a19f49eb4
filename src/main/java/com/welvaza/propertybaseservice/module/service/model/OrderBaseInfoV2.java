/*
 * Plain serializable holder of one order's base fields. categoryId, urgentLevel, supFlag and
 * transportTypeId are ints, so an unset value reads as zero, and categoryId is an int here but a
 * string in AppointmentRecord.
 */
package com.welvaza.propertybaseservice.module.service.model;

import java.io.Serializable;

/** An order's base information (60012). */
public class OrderBaseInfoV2 implements Serializable {
	public String serviceOrderId;
	public String organId;
	public int categoryId;
	public String templateType;
	public String busiTypeCode;
	public String trackId;
	public String resultCodeName;
	public String busiTypeName;
	public int urgentLevel;
	public int supFlag;
	public String supType;
	public String houseInfo;
	public String organName;
	public int transportTypeId;
	public String contactName;
	public String contactTel;
	public String resultCode;
	public String templateInstName;
	public String createTime;
}
