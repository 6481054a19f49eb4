package com.welvaza.base.common.view.expandtab;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab's panel of ExpandTabView: a list of choices, each a text shown and a code; a tap tells
 * the listener both.
 */
public class ViewRight extends LinearLayout {
	public interface OnSelectListener {
		void onSelect(String code, String text);
	}

	private final ListView listView;
	private List<String> values = new ArrayList<String>();
	private OnSelectListener onSelectListener;

	public ViewRight(Context context) {
		super(context);
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onSelectListener != null) {
					onSelectListener.onSelect(values.get(position), (String) parent.getItemAtPosition(position));
				}
			}
		});
	}

	/** The choices' texts and, at the same index, their codes. */
	public void setItems(Context context, List<String> texts, List<String> codes) {
		values = codes;
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, texts));
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}
}
