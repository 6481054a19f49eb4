/*
 * Plain holder of one news item; read defaults to false until action 17004 sets it.
 */
package com.welvaza.propertybaseservice.module.news.model;

/** One news item of the community; read is set once the user has opened it. */
public class NewsItem {
    public String id;
    public String title;
    public String summary;
    public String createTime;
    public boolean read;
}
