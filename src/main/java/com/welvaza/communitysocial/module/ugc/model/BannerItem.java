/*
 * Plain data holder with public fields and no logic; TopicPage carries a list of these in its
 * topics field.
 */
package com.welvaza.communitysocial.module.ugc.model;

/**
 * Description:发现话题头部banner
 */
public class BannerItem
{
    public String id;
    public String title;
    public String description;
    public String imageUrl;
    public int type;
    public String link;
    public String banner;
    public String label;
    public String objId;
    public String objType;
    public int pgcType;
}
