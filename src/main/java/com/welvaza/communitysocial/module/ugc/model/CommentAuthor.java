/*
 * Pairs a name string with a UserInfo; both fields start null.
 */
package com.welvaza.communitysocial.module.ugc.model;

import com.welvaza.base.common.model.UserInfo;

/**
 * Description:评论编号和人物的对应
 */
public class CommentAuthor
{
    public String name;
    public UserInfo user;
}
