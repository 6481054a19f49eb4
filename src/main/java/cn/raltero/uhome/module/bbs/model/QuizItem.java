/*
 * Holds one question as read from the reply; id is what openQuiz passes to the question screen,
 * and userId is a string here.
 */
package cn.raltero.uhome.module.bbs.model;

/** A neighbour's question: its asker, text, answers so far and status (0 open, 1 solved). */
public class QuizItem {
	public int id;
	public int quizTypeId;
	public String content;
	public String userId;
	public String nickName;
	public String userIcon;
	public String createTime;
	public int replyCount;
	public int status;
}
