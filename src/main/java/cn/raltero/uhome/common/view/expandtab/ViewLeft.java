/*
 * Two ListViews side by side: the left one lists the groups from setData, and the right one is
 * filled, on a group tap, from children under that group's index. The last tapped group is kept in
 * group, so a child tap looks up its code in codes under the same group and index. children and
 * codes must therefore line up entry for entry. Results leave only through
 * OnSelectListener.getValue.
 */
package cn.raltero.uhome.common.view.expandtab;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.LinkedList;
import java.util.List;

/**
 * A filter's panel of groups, each with its own choices beside it (districts and their areas): a
 * tap on a group shows its choices, or, where it has none, hands the group itself to the
 * listener; a tap on a choice hands its text, its code and its group's index on.
 */
public class ViewLeft extends LinearLayout {
	/**
	 * showText is the tapped row's text; value is the choice's code, or empty for a group with no
	 * choices; position is always the group's index.
	 */
	public interface OnSelectListener {
		void getValue(String showText, String value, int position);
	}

	private final ListView groupList;
	private final ListView childList;
	/**
	 * Keyed by group index; a missing key or an empty list means the group has no choices.
	 */
	private SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();
	private SparseArray<LinkedList<String>> codes = new SparseArray<LinkedList<String>>();
	/**
	 * Index of the group tapped last; 0 before any tap.
	 */
	private int group;
	private OnSelectListener onSelectListener;

	public ViewLeft(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		groupList = new ListView(context);
		childList = new ListView(context);
		addView(groupList, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(childList, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				group = position;
				List<String> names = children.get(position);
				// A group without choices is itself the selection, so the right list is cleared
				// and the listener gets the group's name with an empty value.
				if (names == null || names.isEmpty()) {
					childList.setAdapter(null);
					if (onSelectListener != null) {
						onSelectListener.getValue((String) parent.getItemAtPosition(position), "", position);
					}
				} else {
					childList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
				}
			}
		});
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onSelectListener != null) {
					// codes must hold a list under the current group with an entry at this
					// position, or this lookup fails.
					onSelectListener.getValue((String) parent.getItemAtPosition(position), codes.get(group).get(position), group);
				}
			}
		});
	}

	/** The groups' names and, under each group's index, its choices' names and codes. */
	public void setData(Context context, List<String> groups, SparseArray<LinkedList<String>> children,
			SparseArray<LinkedList<String>> codes) {
		// The maps are kept as given; the right list keeps showing its old choices until a group
		// is tapped.
		this.children = children;
		this.codes = codes;
		groupList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, groups));
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}
}
