/*
 * Lays out at most three cards stacked in one place, horizontally centred. Each deeper card is
 * shifted right and down. Every layout pass computes the positions afresh, and nothing scrolls.
 */
package com.welvaza.base.common.view.slideCardView;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

/**
 * Lays a deck out: the cards of the adapter stacked in one place, the first on top, each lower
 * one drawn a little further down.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {
	/**
	 * Only the first three adapter items get views; the others wait until cards are removed.
	 */
	private static final int SHOWN = 3;

	private final int width;
	private final int height;
	private final int offsetX;
	private final int offsetY;

	public CardLayoutManager(RecyclerView recyclerView, ItemTouchHelper touchHelper, int width, int height, int offsetX, int offsetY) {
		this.width = width;
		this.height = height;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		// Children take the fixed card size given to the constructor.
		return new RecyclerView.LayoutParams(width, height);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// Every pass starts from scrap, so the views added below are the only children.
		detachAndScrapAttachedViews(recycler);
		int count = Math.min(getItemCount(), SHOWN);
		// Added from the last shown position to the first, so position 0 is added last and is
		// drawn on top.
		for (int position = count - 1; position >= 0; position--) {
			View card = recycler.getViewForPosition(position);
			addView(card);
			measureChildWithMargins(card, 0, 0);
			// The sideways shift is position × offsetX / 3 in integer math: offsetX 30 gives 0, 10
			// and 20 for positions 0, 1 and 2.
			int left = (getWidth() - getDecoratedMeasuredWidth(card)) / 2 + position * offsetX / SHOWN;
			// The vertical shift is a full offsetY per level from the top edge: offsetY 20 puts
			// the cards at 0, 20 and 40.
			int top = position * offsetY;
			layoutDecorated(card, left, top, left + getDecoratedMeasuredWidth(card), top + getDecoratedMeasuredHeight(card));
		}
	}
}
