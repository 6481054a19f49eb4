/*
 * One page of UgcItem values plus paging counters; fields only.
 */
package com.welvaza.communitysocial.module.ugc.model;

import java.util.ArrayList;

public class UgcListPage
{

    public int pageNo;
    public int pageSize;
    public int totalSize;
    public int totalPage;
    public ArrayList<UgcItem> items;
}
