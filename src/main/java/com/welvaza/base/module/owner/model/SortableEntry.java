/*
 * Serializable record ordered in ascending order by its sortKey string; compareTo casts its
 * argument to SortableEntry and passes it to compareBySortKey.
 */
package com.welvaza.base.module.owner.model;

import java.io.Serializable;

public class SortableEntry implements Serializable, Comparable {

	public int id;

	public String name;

	public int type;

	public int rank;

	public int count;

	public String sortKey; //排序键值

	public String remark;

	@Override
	public int compareTo(Object another) {
		return compareBySortKey((SortableEntry) another);
	}

	/**
	 * 根据sortKey值比较升序大小
	 * 
	 * @param another
	 * @return
	 */
	public int compareBySortKey(SortableEntry another) {
		// Lexicographic String comparison, so both sortKeys must be non-null.
		return this.sortKey.compareTo(another.sortKey);
	}
}
