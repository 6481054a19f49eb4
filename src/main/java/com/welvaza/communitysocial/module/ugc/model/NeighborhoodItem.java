package com.welvaza.communitysocial.module.ugc.model;

/**
 * Description:邻居圈
 */
public class NeighborhoodItem
{
    public String id;
    public String imageUrl;
    public String name;
    public String address;
    public String intro;
    /**
     * An int that stays 0 when never assigned.
     */
    public int count;
    public String objId;
    public String objType;
    public int operationType;
    public String picture;
    public String tag;
    public String title;
    /** The headline's kind (TopLineCategory's code); 0 for a kind without an icon. */
    public int category;
}
