package com.welvaza.communitysocial.module.ugc.model;

/**
 * Description:UGC通用对象
 */
public class CommentBody
{
    // The ID of the comment
    public String id;
    // Time of comment
    public String time;
    // Comment content
    public String content;
    // Image URL for comment
    public String imageUrl;
    public String sourceCommentId;
    public String commentId;
    public String replyId;
}
