/*
 * Holds a door's id and name. toString returns the name, so an ArrayAdapter shows the name
 * directly.
 */
package cn.raltero.uhome.module.visitor.model;

import java.io.Serializable;

/** A door of the community that a visitor's pass opens. */
public class DoorInfo implements Serializable {
	public int id;
	public String name;

	@Override
	public String toString() {
		return name;
	}
}
