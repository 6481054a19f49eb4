/*
 * Adds the page's rows to the paging state; the list starts empty.
 */
package cn.raltero.uhome.module.bbs.model;

import java.util.ArrayList;
import java.util.List;

/** One page of a list, with the rows it holds. */
public class PageResult extends PageState {
	public List list = new ArrayList();
}
