package com.welvaza.base.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/** The views of one RecyclerView item, found once by id and kept with the item's view. */
public class CommonViewHolder extends RecyclerView.ViewHolder {
	private final SparseArray<View> views = new SparseArray<View>();

	public CommonViewHolder(View itemView) {
		super(itemView);
	}

	public <T extends View> T getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = itemView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}

	public void setText(int id, CharSequence text) {
		((TextView) getView(id)).setText(text);
	}
}
