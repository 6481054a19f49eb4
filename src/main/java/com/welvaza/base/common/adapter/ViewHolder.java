package com.welvaza.base.common.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/** The views of one list item, found once by id and kept with the item's view. */
public class ViewHolder {
	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	public ViewHolder(View convertView) {
		this.convertView = convertView;
	}

	public View getConvertView() {
		return convertView;
	}

	public View getRootView() {
		return convertView;
	}

	public View getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return view;
	}

	public void setText(int id, CharSequence text) {
		((TextView) getView(id)).setText(text);
	}

	/** The text in the given text appearance. */
	public void setText(int id, CharSequence text, int style) {
		TextView view = (TextView) getView(id);
		view.setTextAppearance(view.getContext(), style);
		view.setText(text);
	}
}
