/*
 * Holds the adapter together with the very list it shows, and changes that list itself. Every
 * swipe goes through remove(), which takes the card out, refreshes the adapter and then tells the
 * listener. That covers drags finished by ItemTouchHelper and button calls alike. Reordering is
 * off, and swiping works in all four directions. During a drag, onChildDraw reports the sideways
 * distance as a share of the list's width.
 */
package com.welvaza.base.common.view.slideCardView;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.List;

/**
 * Swipes the top card of a deck away, by hand or by the screen's buttons: the card leaves the list
 * and the listener hears where it went (see CardSwipeListener).
 */
public class CardTouchCallback<T> extends ItemTouchHelper.Callback {
	private final RecyclerView.Adapter adapter;
	/**
	 * Shared with the adapter; removing an item here is what makes the card vanish.
	 */
	private final List<T> cards;
	private CardSwipeListener listener;

	public CardTouchCallback(RecyclerView.Adapter adapter, List<T> cards, RecyclerView recyclerView) {
		this.adapter = adapter;
		this.cards = cards;
	}

	public void setOnSwipeListener(CardSwipeListener listener) {
		this.listener = listener;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// With no drag flags, cards never reorder.
		return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		return false;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		boolean sideways = direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.RIGHT;
		// Left and down are reported as 8, right and up as 9; for example, an up swipe gives
		// direction 9 with event type 1002.
		boolean first = direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.DOWN;
		remove(viewHolder, first ? 8 : 9, sideways ? 1001 : 1002);
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
			int actionState, boolean isCurrentlyActive) {
		super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		// Skipped while the width is 0, to avoid dividing by it.
		if (listener != null && recyclerView.getWidth() > 0) {
			// The ratio is signed: dX -270 on a 1080-wide list gives -0.25. Only dX is looked at,
			// so a purely vertical drag reports 1.
			float ratio = dX / recyclerView.getWidth();
			listener.onSwiping(viewHolder, ratio, dX < 0 ? 4 : dX > 0 ? 5 : 1);
		}
	}

	/** The top card goes left, as a swipe to the left would take it. */
	public void swipeToLeft(RecyclerView recyclerView) {
		swipeTop(recyclerView, 8);
	}

	/** The top card goes right. */
	public void swipeToRight(RecyclerView recyclerView) {
		swipeTop(recyclerView, 9);
	}

	private void swipeTop(RecyclerView recyclerView, int direction) {
		if (cards.isEmpty()) {
			return;
		}
		// The top card is always adapter position 0 in CardLayoutManager. Button swipes always
		// report event type 1001.
		RecyclerView.ViewHolder top = recyclerView.findViewHolderForAdapterPosition(0);
		remove(top, direction, 1001);
	}

	private void remove(RecyclerView.ViewHolder viewHolder, int direction, int eventType) {
		// A null holder, or one with no adapter position (-1), falls back to the top card at 0.
		int position = viewHolder == null ? 0 : viewHolder.getAdapterPosition();
		if (position < 0 || position >= cards.size()) {
			position = 0;
		}
		// Checked after the position fix, so an empty list is left alone instead of failing on
		// remove(0).
		if (cards.isEmpty()) {
			return;
		}
		T data = cards.remove(position);
		// A whole-list refresh, so the remaining cards are laid out anew.
		adapter.notifyDataSetChanged();
		if (listener != null) {
			listener.onSwiped(viewHolder, data, direction, eventType);
			// onCardsEmpty is sent only when a listener is set, and only right after the removal
			// that emptied the list.
			if (cards.isEmpty()) {
				listener.onCardsEmpty();
			}
		}
	}
}
