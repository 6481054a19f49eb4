/*
 * Filled by VisitorService from a 26001 or 26006 answer and passed to the result screen as a
 * serializable extra.
 */
package cn.raltero.uhome.module.visitor.model;

import java.io.Serializable;

/** 访客通行证: a pass issued for a visitor, with the code the visitor opens the doors with. */
public class VisitorPass implements Serializable {
	public int id;
	public String code;
	public String endTime;
	public String doorNames;
	public String name;
	public String tel;
	public int allowableNum;
}
