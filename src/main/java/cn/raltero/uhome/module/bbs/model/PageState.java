/*
 * PageRefreshListener reads these fields from a list's tag to decide whether another page exists.
 */
package cn.raltero.uhome.module.bbs.model;

/** Where a paged list stands: the page last loaded and the number of pages. */
public class PageState {
	public int pageNo;
	public int totalPage;
}
