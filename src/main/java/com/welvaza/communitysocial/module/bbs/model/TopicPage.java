/*
 * One page of BbsComment topics with its page number, page size and total.
 */
package com.welvaza.communitysocial.module.bbs.model;

import java.util.List;

public class TopicPage {
    public List<BbsComment> topics;
    public int page;
    public int pageSize;
    public int total;
}
