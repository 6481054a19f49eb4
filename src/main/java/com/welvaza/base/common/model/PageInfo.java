package com.welvaza.base.common.model;

import java.io.Serializable;

/** Where a paged list stands: kept as the list's tag, the next page is asked for while there is one. */
public class PageInfo implements Serializable {
	public int pageNo;
	public int pageSize;
	public int currentPage;
	public int totalPage;
	public int pageCount;
}
