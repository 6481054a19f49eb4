/*
 * Implemented by screens; NoticeSource calls it on the main thread with each notice's number.
 */
package cn.raltero.uhome.notice;

/** Hears the app's notices: a number that tells what changed (3018: the current house). */
public interface NoticeListener {
	void onNoticeReceived(int noticeId);
}
