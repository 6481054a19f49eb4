package com.welvaza.communitysocial.module.ugc.model;

import java.util.ArrayList;

/**
 * Description:推荐
 */
public class RecommendPage
{
    /**
     * Paging fields; items holds the RecommendItem entries of this page.
     */
    public int page;
    public int pageSize;
    public int total;
    public int pageCount;
    public ArrayList<RecommendItem> items;
}
