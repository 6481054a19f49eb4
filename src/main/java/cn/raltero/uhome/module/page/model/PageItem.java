/*
 * PageApi's 21003 fills each field from the row key of the same name, PageListAdapter shows name
 * and phone, and PageCall dials phone.
 */
package cn.raltero.uhome.module.page.model;

/** A number of the community's yellow pages: whom it reaches, under which category; commonUse 1 lists it among the common ones. */
public class PageItem {
	public String id;
	public String name;
	public String phone;
	public String category;
	public int commonUse;
}
