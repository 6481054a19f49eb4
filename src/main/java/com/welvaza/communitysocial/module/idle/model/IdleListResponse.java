/*
 * IdleApi fills it for 37001. list starts empty, so a page without a "list" array yields no goods
 * rather than null.
 */
package com.welvaza.communitysocial.module.idle.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the idle goods list: its number, how many pages there are, and its goods.
 */
public class IdleListResponse {
	public int currentPage;
	public int totalPage;
	public List<IdleGoods> list = new ArrayList<IdleGoods>();
}
