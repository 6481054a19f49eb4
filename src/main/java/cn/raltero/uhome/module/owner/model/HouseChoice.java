/*
 * HouseApi's choices fills id and name from each row. selected starts false, and
 * ChooseHouseAdapter reads it to show the mark.
 */
package cn.raltero.uhome.module.owner.model;

import java.io.Serializable;

/** A building, unit or room to choose when adding a house; selected marks the one chosen. */
public class HouseChoice implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String name;
	public boolean selected;
}
