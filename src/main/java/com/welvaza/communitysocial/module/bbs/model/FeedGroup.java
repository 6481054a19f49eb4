/*
 * Generic page of items with pinned top items, position, count, type and status.
 */
package com.welvaza.communitysocial.module.bbs.model;

import java.util.List;

public class FeedGroup<T> {
    public List<T> items;
    public List<T> topItems;
    public int index;
    public int count;
    public int type;
    public int status;
}
