/*
 * Registers listeners without duplicates. On each notice it posts one task to the main thread, and
 * that task tells a snapshot of the listeners.
 */
package cn.raltero.uhome.notice;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Keeps the listeners of a part's notices and tells them each notice, on the main thread. */
public class NoticeSource {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final List<NoticeListener> listeners = new ArrayList<NoticeListener>();

	public synchronized void register(NoticeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregister(NoticeListener listener) {
		listeners.remove(listener);
	}

	/** The listeners now registered. */
	public synchronized List<NoticeListener> getListeners() {
		// Returns a copy, so a listener that registers or unregisters while it is being told
		// doesn't disturb the loop over the list.
		return new ArrayList<NoticeListener>(listeners);
	}

	/** Tells every listener the notice. */
	public void notice(final int noticeId) {
		// Always posted, even when called from the main thread, so listeners hear the notice after
		// this call returns; the list is read when the task runs, not when notice is called.
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				for (NoticeListener listener : getListeners()) {
					listener.onNoticeReceived(noticeId);
				}
			}
		});
	}
}
