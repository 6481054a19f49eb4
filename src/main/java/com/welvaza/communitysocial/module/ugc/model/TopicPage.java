/*
 * One page of BannerItem values with paging counters; the list is typed as List.
 */
package com.welvaza.communitysocial.module.ugc.model;

import java.util.List;

/**
 * Description: 发现话题
 */
public class TopicPage
{
    public int pageNo;
    public int pageSize;
    public int totalSize;
    public int totalPage;
    public List<BannerItem> topics;
}
