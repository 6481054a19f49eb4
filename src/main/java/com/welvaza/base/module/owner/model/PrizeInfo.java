/*
 * Plain Serializable holder. The paging fields (page, limit, offset, rows, totals and
 * neighbour-page flags) describe the page the prize came on. winnerId, prizeName, sendStatus,
 * actName, winnerTime and isInvalid describe the prize itself.
 */
package com.welvaza.base.module.owner.model;

import java.io.Serializable;
import java.util.List;

/** One prize the user won, with the page of the record list it came on. */
public class PrizeInfo implements Serializable {
	public int endRow;
	public boolean firstPage;
	public boolean hasNextPage;
	public boolean hasPrePage;
	public boolean lastPage;
	public int limit;
	public int nextPage;
	public int offset;
	public int page;
	public int prePage;
	public List slider;
	public int startRow;
	public int totalCount;
	public int totalPages;
	public String winnerId;
	public String prizeName;
	public String sendStatus;
	public String actName;
	public int winnerTime;
	public int isInvalid;
}
