package com.welvaza.communitysocial.module.ugc.model;

import java.util.List;

/**
 * Description: 发现话题
 */
public class TopicPage
{
    /**
     * Paging fields; the page content is carried in the banners list.
     */
    public int page;
    public int pageSize;
    public int total;
    public int pageCount;
    public List<BannerItem> banners;
}
