package com.welvaza.base.common.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.view.SelectCallback;
import com.welvaza.base.module.dictionary.DictionaryItem;

import java.util.ArrayList;

/**
 * A popup that lists items to tick, under a title. A tap ticks or unticks an item; OK hands the
 * ticked items' names (joined by "、") and ids (joined by ",") to the callback and closes. With
 * nothing ticked OK just closes.
 */
public class SelectPopupWindow extends PopupWindow {
	private final ArrayList<DictionaryItem> items;
	private final ArrayList<DictionaryItem> ticked = new ArrayList<DictionaryItem>();

	public SelectPopupWindow(Context context, final SelectCallback callback, ArrayList<DictionaryItem> items, String title) {
		super(LayoutInflater.from(context).inflate(AppResource.Layout.select_popup_window, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.items = items;
		setBackgroundDrawable(new ColorDrawable(0));
		View root = getContentView();
		((TextView) root.findViewById(AppResource.Id.select_title)).setText(title);
		ListView list = (ListView) root.findViewById(AppResource.Id.select_list);
		final BaseListAdapter<DictionaryItem> adapter = new BaseListAdapter<DictionaryItem>(context, items,
				AppResource.Layout.view_multiple_item) {
			@Override
			public void bindItem(ViewHolder holder, DictionaryItem item) {
				holder.setText(AppResource.Id.name, item.name);
				holder.getView(AppResource.Id.checked).setVisibility(ticked.contains(item) ? View.VISIBLE : View.GONE);
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DictionaryItem item = SelectPopupWindow.this.items.get(position);
				if (!ticked.remove(item)) {
					ticked.add(item);
				}
				adapter.notifyDataSetChanged();
			}
		});
		root.findViewById(AppResource.Id.select_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ticked.isEmpty()) {
					StringBuilder names = new StringBuilder();
					StringBuilder ids = new StringBuilder();
					for (DictionaryItem item : SelectPopupWindow.this.items) {
						if (ticked.contains(item)) {
							names.append(names.length() > 0 ? "、" : "").append(item.name);
							ids.append(ids.length() > 0 ? "," : "").append(item.id);
						}
					}
					callback.onSelected(names.toString(), ids.toString());
				}
				dismiss();
			}
		});
	}
}
