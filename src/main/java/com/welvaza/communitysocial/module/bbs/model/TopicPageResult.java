/*
 * Topic page in pageNo/totalPage form: a BbsComment list with its paging numbers.
 */
package com.welvaza.communitysocial.module.bbs.model;

import java.util.List;

public class TopicPageResult {
    public List<BbsComment> list;
    public int pageSize;
    public int pageNo;
    public int totalPage;
}
