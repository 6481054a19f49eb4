/*
 * Base expandable adapter over a list of group names and a map from each name to its child rows.
 * Groups render as a title on bbs_group_item. A child's row is inflated from the subclass's layout
 * once, keeps a ViewHolder in its tag, and is filled by bindChild each time it is reused. The list
 * and map are held by reference rather than copied, so later changes to them show once the adapter
 * is notified.
 */
package cn.raltero.uhome.module.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.raltero.uhome.R;

import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * Rows in named groups: the group names in their order, each name the key of its rows. A group's
 * row shows its name; a child's row is bound by the subclass on its layout.
 */
abstract class GroupAdapter extends BaseExpandableListAdapter {
	/**
	 * Package-visible so that subclasses can format their strings with it.
	 */
	final Context context;
	private final List groupNames;
	/**
	 * Keys are the group names themselves, and a name with no entry counts as an empty group.
	 */
	private final Map childData;
	private final int childLayout;

	GroupAdapter(Context context, List groupNames, Map childData, int childLayout) {
		this.context = context;
		this.groupNames = groupNames;
		this.childData = childData;
		this.childLayout = childLayout;
	}

	abstract void bindChild(ViewHolder holder, Object child);

	private List children(int groupPosition) {
		List children = (List) childData.get(groupNames.get(groupPosition));
		// With names ["hot","new"] and only "hot" mapped, the second group has 0 children instead
		// of a null list.
		return children == null ? java.util.Collections.emptyList() : children;
	}

	@Override
	public int getGroupCount() {
		return groupNames.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupNames.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bbs_group_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(String.valueOf(getGroup(groupPosition)));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(childLayout, parent, false);
			// The holder is made once for each inflated view and reused through the tag.
			convertView.setTag(new ViewHolder(convertView));
		}
		bindChild((ViewHolder) convertView.getTag(), getChild(groupPosition, childPosition));
		return convertView;
	}
}
