/*
 * Serializable wrapper around a list of id-name pairs, null until assigned.
 */
package com.welvaza.base.module.owner.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 编号-名称映射列表
 */
public class IdNamePairList implements Serializable {
	public ArrayList<IdNamePair> items;
}
