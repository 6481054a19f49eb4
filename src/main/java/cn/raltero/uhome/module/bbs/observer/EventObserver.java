/*
 * Declares the single callback through which board events are delivered.
 */
package cn.raltero.uhome.module.bbs.observer;

/** Hears what the board's screens change (a question answered, a pictorial commented on). */
public interface EventObserver {
	void onEvent(Object event);
}
