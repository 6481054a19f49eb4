/*
 * One page of RecommendItem values, plus page number, page size and totals.
 */
package com.welvaza.communitysocial.module.ugc.model;

import java.util.ArrayList;

/**
 * Description:推荐
 */
public class RecommendPage
{
    public int pageNo;
    public int pageSize;
    public int totalSize;
    public int totalPage;
    public ArrayList<RecommendItem> items;
}
