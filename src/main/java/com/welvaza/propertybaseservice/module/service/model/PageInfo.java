/*
 * Plain serializable holder of paging values; page size, number and total are all strings.
 */
package com.welvaza.propertybaseservice.module.service.model;

import java.io.Serializable;

/** A list page's paginator. */
public class PageInfo implements Serializable {
	public String pageLength;
	public String pageNo;
	public String totalCount;
}
