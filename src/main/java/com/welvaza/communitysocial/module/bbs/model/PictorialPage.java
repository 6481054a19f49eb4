/*
 * One page of pictorials with its page number, page size and total.
 */
package com.welvaza.communitysocial.module.bbs.model;

import java.util.List;

public class PictorialPage {
    public List<PictorialInfo> pictorials;
    public int page;
    public int pageSize;
    public int total;
}
