/*
 * Holds the numeric id, display name and icon string for one category entry.
 */
package com.welvaza.communitysocial.module.bbs.model;

public class CategoryItem {
    public int id;
    public String name;
    public String icon;
}
