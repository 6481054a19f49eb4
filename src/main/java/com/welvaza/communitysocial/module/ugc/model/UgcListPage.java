package com.welvaza.communitysocial.module.ugc.model;

import java.util.ArrayList;

public class UgcListPage
{

    /**
     * Paging fields; items holds the UgcItem entries of this page.
     */
    public int page;
    public int pageSize;
    public int total;
    public int pageCount;
    public ArrayList<UgcItem> items;
}
