/*
 * Plain result holder with public fields: a caller reads newIds for what to fetch, and hasDeleted
 * for whether kept items must be dropped.
 */
package com.welvaza.base.module.model;

/**
 * What a check of a kept list against the server found: the ids the server has that are not kept
 * (comma-separated, null when there are none) and whether kept items were gone from the server.
 */
public class ListResult {
    public String newIds;
    public boolean hasDeleted;
}
