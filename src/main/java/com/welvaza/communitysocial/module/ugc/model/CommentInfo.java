/*
 * Public fields describing one comment, with no logic. Both lists hold CommentEntry objects, and
 * CommentWithUser pairs an instance with its poster's UserInfo.
 */
package com.welvaza.communitysocial.module.ugc.model;

import java.util.ArrayList;

/**
 * @Description: 评价点赞参数封装类
 */

public class CommentInfo
{
    public String commentId;
    /**
     * 标签
     */
    public String tag;
    /**
     * 封面
     */
    public String cover;
    /**
     * 点赞数
     */
    public int likeCount;
    /**
     * Typed as a list of CommentEntry, the same element type as childComments below.
     */
    public ArrayList<CommentEntry> images;
    /**
     * 标题
     */
    public String title;
    /**
     * 评论
     */
    public String content;
    /**
     * 距离
     */
    public String distance;
    /**
     * 地址
     */
    public String address;
    public String time;
    public String praiseStatus;
    public String objType;
    public String objId;
    public int praiseCount;
    public String communityName;
    public String status;
    public ArrayList<CommentEntry> childComments;
    public String createTime;
}
