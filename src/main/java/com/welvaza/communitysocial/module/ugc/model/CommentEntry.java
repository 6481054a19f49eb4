package com.welvaza.communitysocial.module.ugc.model;

import com.welvaza.base.common.model.UserInfo;

/**
 * Description:评论对象，包含发布人和评论对象
 */
public class CommentEntry
{
    /**
     * Comment author
     */
    public UserInfo user;

    /**
     * Comment body
     */
    public CommentBody comment;

    /**
     * Reply user
     */
    public UserInfo reviewUser;
}
