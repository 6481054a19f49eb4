/*
 * Serializable pair that links a numeric id to a display name.
 */
package com.welvaza.base.module.owner.model;

import java.io.Serializable;

/**
 * 编号-名称映射对
 */
public class IdNamePair implements Serializable {

	public int id; //编号

	public String name; //名称
}
