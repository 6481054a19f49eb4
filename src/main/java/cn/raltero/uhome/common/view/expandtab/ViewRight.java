/*
 * A single full-width ListView whose rows are the texts from setData; a tap looks up the code at
 * the same index in the parallel codes list and reports the text, the code and the row index
 * through OnSelectListener.
 */
package cn.raltero.uhome.common.view.expandtab;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** A filter's panel of one list of choices; a tap hands the choice's text, its code and its index to the listener. */
public class ViewRight extends LinearLayout {
	public interface OnSelectListener {
		void getValue(String showText, String value, int position);
	}

	private final ListView listView;
	/**
	 * Needs an entry for every text row, because a tap reads codes.get(position).
	 */
	private List<String> codes = new ArrayList<String>();
	private OnSelectListener onSelectListener;

	public ViewRight(Context context) {
		super(context);
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onSelectListener != null) {
					onSelectListener.getValue((String) parent.getItemAtPosition(position), codes.get(position), position);
				}
			}
		});
	}

	/** The choices' texts and, at the same index, their codes. */
	public void setData(Context context, List<String> texts, List<String> codes) {
		// Kept as the caller's own list, so later changes to it show up in later taps.
		this.codes = codes;
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, texts));
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}
}
