/*
 * Holds one row of the 26002 list; doors holds the DoorInfo objects that VisitorService parses
 * from that row.
 */
package cn.raltero.uhome.module.visitor.model;

import java.io.Serializable;
import java.util.List;

/** A pass issued before, as the history lists it. */
public class VisitorItem implements Serializable {
	public int id;
	public String name;
	public String tel;
	public int num;
	public String expirationDate;
	public List doors;
}
