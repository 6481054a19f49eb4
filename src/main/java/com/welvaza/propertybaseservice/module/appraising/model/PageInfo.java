/*
 * Serializable paging data; AppraisingListActivity compares pageNo with pageCount to decide
 * whether another page exists.
 */
package com.welvaza.propertybaseservice.module.appraising.model;

import java.io.Serializable;

public class PageInfo implements Serializable {

    public int pageNo;

    public int pageSize;

    public int totalCount;

    public int pageCount;
}
