package com.welvaza.communitysocial.module.ugc.model;

import com.welvaza.base.common.model.UserInfo;

/**
 * Description:评论及用户信息
 */
public class CommentWithUser
{
    /**
     * 该评论的用户信息
     */
    public UserInfo user;

    /**
     * 评论
     */
    public CommentInfo comment;

}
