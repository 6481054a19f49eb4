package com.welvaza.communitysocial.module.ugc.model;

import java.util.ArrayList;

/**
 * Description:邻居圈
 */
public class NeighborhoodPage
{
    /**
     * Page title plus paging fields; entries holds this page's posts.
     */
    public String title;
    public int page;
    public int pageSize;
    public int total;
    public int pageCount;
    public ArrayList<NeighborhoodEntry> entries;
}
