/*
 * Built from each 37007 entry's id and name; selected starts false until a screen marks the
 * choice.
 */
package com.welvaza.communitysocial.module.idle.model;

import java.io.Serializable;

/**
 * A category of idle goods (books, furniture, ...); selected marks the one the user chose.
 */
public class IdleGoodsType implements Serializable {
	public String id;
	public String name;
	public boolean selected;
}
