/*
 * A lazily made singleton. getInstance is synchronized, so concurrent first calls still share one
 * instance, the object that listeners and senders meet on.
 */
package cn.raltero.uhome.module.news.logic;

import cn.raltero.uhome.notice.NoticeSource;

/** The news' notices (100100: news came): the screens that show a red dot for them listen. */
public class NewsEventBus extends NoticeSource {
	private static NewsEventBus instance;

	public static synchronized NewsEventBus getInstance() {
		if (instance == null) {
			instance = new NewsEventBus();
		}
		return instance;
	}
}
