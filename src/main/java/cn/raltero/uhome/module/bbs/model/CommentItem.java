/*
 * Holds one comment as read from the reply; its id, creator and userId become the reply target
 * when the comment is tapped.
 */
package cn.raltero.uhome.module.bbs.model;

/** A comment on an object, maybe in reply to another comment (byReviewId, byReviewNick). */
public class CommentItem {
	public int id;
	public int objId;
	public int objType;
	public String content;
	public int userId;
	public String userIcon;
	public String creator;
	public String createTime;
	public int byReviewId;
	public String byReviewNick;
	public int praiseCount;
	public boolean praised;
}
