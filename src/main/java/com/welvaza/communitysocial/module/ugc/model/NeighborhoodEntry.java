package com.welvaza.communitysocial.module.ugc.model;

import com.welvaza.base.common.model.UserInfo;

import java.util.ArrayList;

/**
 * Description:邻居圈内容
 */
public class NeighborhoodEntry
{
    // Neighborhood poster.
    public UserInfo user;
    // Neighborhood content
    public UgcItem model;
    // Comments
    public ArrayList<CommentEntry> comments;
    // Type of entry
    public int type;
    // If the UGC was selected.
    public boolean selected = false;
    public int more;
}
