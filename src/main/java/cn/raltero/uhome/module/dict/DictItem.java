/*
 * A plain serialisable value pair with an optional filter code.
 */
package cn.raltero.uhome.module.dict;

import java.io.Serializable;

/** One value of a dictionary (a choice of a form field, a grade of a rating): its id and name. */
public class DictItem implements Serializable {
	public String id;
	public String name;
	/** The value a filter sends for it. */
	public String code;

	public DictItem() {
	}

	public DictItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Returns the name, so widgets that render items by toString, such as an ArrayAdapter, show
	 * the name and not the id.
	 */
	@Override
	public String toString() {
		return name;
	}
}
