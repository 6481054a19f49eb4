/*
 * Caps the rows at showCount, which starts at 3, by overriding getCount. convert writes each
 * item's three texts.
 */
package com.welvaza.communitysocial.module.actmanage.adapter;

import android.content.Context;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.actmanage.model.RankingItem;

import java.util.List;

/**
 * A lottery's rankings: the first three lines until the screen shows them all (setShowCount).
 */
public class RankingAdapter extends BaseListAdapter<RankingItem> {
	private int showCount = 3;

	public RankingAdapter(Context context, List<RankingItem> list, int layoutId) {
		super(context, list, layoutId);
	}

	/**
	 * Only stores the cap. The list uses it the next time it asks getCount, for example after
	 * notifyDataSetChanged.
	 */
	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}

	@Override
	public int getCount() {
		// For example, 10 items with the cap of 3 give 3 rows, and 2 items give 2.
		return Math.min(super.getCount(), showCount);
	}

	@Override
	public void convert(ViewHolder holder, RankingItem item) {
		holder.setText(CommunitySocialR.IdRes.ranking_title, item.title);
		holder.setText(CommunitySocialR.IdRes.ranking_content, item.content);
		holder.setText(CommunitySocialR.IdRes.ranking_note, item.note);
	}
}
