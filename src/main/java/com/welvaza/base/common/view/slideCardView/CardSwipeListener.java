/*
 * CardTouchCallback calls onSwiping during a drag, onSwiped after a card has left the list, and
 * onCardsEmpty right after the swipe that removed the last card.
 */
package com.welvaza.base.common.view.slideCardView;

import android.support.v7.widget.RecyclerView;

/**
 * What a deck of cards tells its screen. Directions: 1 nothing yet, 4 moving left, 5 moving right,
 * 8 gone left, 9 gone right; a swipe's event type is 1001 sideways, 1002 up or down.
 */
public interface CardSwipeListener {
	void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

	/**
	 * data is the removed item; viewHolder can be null for a button swipe when the top card has no
	 * view.
	 */
	void onSwiped(RecyclerView.ViewHolder viewHolder, Object data, int direction, int eventType);

	void onCardsEmpty();
}
