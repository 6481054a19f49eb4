/*
 * Holds one named category's items, plus a separate liked-item list and its count.
 */
package com.welvaza.communitysocial.module.bbs.model;

import java.util.List;

public class Category {
    public List<CategoryItem> items;
    public String name;
    public List<CategoryItem> likeItList;
    public String likeItCount;
}
