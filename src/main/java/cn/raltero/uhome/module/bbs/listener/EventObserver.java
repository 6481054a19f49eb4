/*
 * Adapts the board observer so that pictorial screens implement only onNotice; the default onEvent
 * forwards every event to it.
 */
package cn.raltero.uhome.module.bbs.listener;

/** The board's observer as the pictorial screens hear it: every event comes as a notice. */
public interface EventObserver extends cn.raltero.uhome.module.bbs.observer.EventObserver {
	void onNotice(Object notice);

	@Override
	default void onEvent(Object event) {
		onNotice(event);
	}
}
