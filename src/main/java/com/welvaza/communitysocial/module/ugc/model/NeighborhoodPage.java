/*
 * One page of NeighborhoodEntry values with paging counters and a tips string.
 */
package com.welvaza.communitysocial.module.ugc.model;

import java.util.ArrayList;

/**
 * Description:邻居圈
 */
public class NeighborhoodPage
{
    public String tips;
    public int pageNo;
    public int pageSize;
    public int totalSize;
    public int totalPage;
    public ArrayList<NeighborhoodEntry> items;
}
