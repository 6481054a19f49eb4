/*
 * Each row is inflated from the given layout, which must contain the text and mark ids. The submit
 * flag picks which of the item's two stored visibility values sets the mark. Rows are recycled,
 * and every bind sets both the name and the mark again, so a reused row keeps nothing from another
 * item.
 */
package com.welvaza.base.common.view.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.dictionary.DictionaryItem;

import java.util.List;

/**
 * A list of dictionary entries (report reasons and the like): each row shows the entry's name and
 * a mark that is shown when the entry is chosen: its visibility is VISIBLE, or its checkVisibility
 * for a list with a submit button.
 */
public class TextAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Held as given, not copied; changes show after notifyDataSetChanged.
	 */
	private final List<DictionaryItem> items;
	private final int layoutId;
	private final boolean submit;

	public TextAdapter(Context context, List<DictionaryItem> items, int layoutId, boolean submit) {
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
		this.submit = submit;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are asked for.
		return items == null ? 0 : items.size();
	}

	@Override
	public DictionaryItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when the list hands one back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		DictionaryItem item = items.get(position);
		((TextView) convertView.findViewById(AppResource.Id.single_item_text)).setText(item.name);
		// For example, with submit true an item whose checkVisibility is GONE hides the mark,
		// whatever its visibility is.
		convertView.findViewById(AppResource.Id.single_item_mark).setVisibility(submit ? item.checkVisibility : item.visibility);
		return convertView;
	}
}
