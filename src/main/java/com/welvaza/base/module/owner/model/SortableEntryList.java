/*
 * Serializable container for a list of SortableEntry records, null until assigned.
 */
package com.welvaza.base.module.owner.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * SortableEntry的集合
 */
public class SortableEntryList implements Serializable {

	public ArrayList<SortableEntry> entries;
}
