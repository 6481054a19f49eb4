/*
 * Holds one page of top-level comments together with the paging counters the comment query
 * returns.
 */
package com.welvaza.communitysocial.model;

import com.welvaza.communitysocial.module.ugc.model.CommentWithUser;

import java.util.List;

public class PageResult {

    public int pageNo;
    public int pageSize;
    public int totalPage;
    public int totalSize;

    public List<CommentWithUser> comments;
}
