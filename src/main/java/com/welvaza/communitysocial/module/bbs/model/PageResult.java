/*
 * One page of AnswerModel items with its page index, page size and total.
 */
package com.welvaza.communitysocial.module.bbs.model;

import java.util.List;

public class PageResult {
    public List<AnswerModel> items;
    public int pageIndex;
    public int pageSize;
    public int total;
}
