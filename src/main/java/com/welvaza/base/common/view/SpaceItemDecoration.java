/*
 * Every cell gets the same four offsets, so two neighbours end up one full gap apart while the
 * outer edge of the grid keeps only half a gap.
 */
package com.welvaza.base.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Space between the cells of a grid: half the given room on each side of a cell. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
	private final int horizontal;
	private final int vertical;

	public SpaceItemDecoration(int horizontal, int vertical, Context context) {
		this.horizontal = horizontal;
		this.vertical = vertical;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Halves round down: horizontal 15 gives 7 on each side, so neighbours sit 14 apart, not
		// 15.
		outRect.set(horizontal / 2, vertical / 2, horizontal / 2, vertical / 2);
	}
}
