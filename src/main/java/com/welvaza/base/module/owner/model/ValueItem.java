/*
 * Plain mutable record of an id with a value and a name.
 */
package com.welvaza.base.module.owner.model;

public class ValueItem {

	public int id;

	public String value;

	public String name;
}
