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
    // How its comments show: 1 the first three with a link to the rest, 2 all of them.
    public int type;
    // If the user asked for all its comments.
    public boolean selected = false;
    public int more;
}
