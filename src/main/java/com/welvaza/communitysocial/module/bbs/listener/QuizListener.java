package com.welvaza.communitysocial.module.bbs.listener;

/**
 * A screen that shows a question and takes its changed counts when the question's own screen is
 * left.
 */
public interface QuizListener {
	<T> void onEventReceived(T event);
}
