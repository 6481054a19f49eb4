/*
 * Feeds an ExpandableListView with a two-level list of profession groups and their child items.
 * Each group row gets a title and an up or down arrow, and each child row gets a name and a check
 * mark. The count and lookup methods all read the groups list given to the constructor, and they
 * treat a null list or null children as empty. getChildView stores each child's id and name as
 * view tags, which ChooseProfessionActivity's child click handler reads back to learn what was
 * tapped.
 */
package com.welvaza.base.module.userinfomanager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaza.base.R;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.module.userinfomanager.model.ProfessionGroup;
import com.welvaza.base.module.userinfomanager.model.ProfessionItem;

import java.util.ArrayList;

/**
 * 功能描述：职业选择适配器
 */
public class ProfessionListAdapter extends BaseExpandableListAdapter {
    protected Context context;

    protected ExpandableListView listView;
    /**
     * The current user; getChildView compares its professionId with each child's id to decide
     * whether to show the check mark.
     */
    private UserInfo userInfo;

    /**
     * Held by reference from the caller, so later changes to that list appear after
     * notifyDataSetChanged.
     */
    private ArrayList<ProfessionGroup> groups;

    public ProfessionListAdapter(Context context, ExpandableListView listView, ArrayList<ProfessionGroup> groups, UserInfo userInfo) {
        this.context = context;
        this.listView = listView;
        this.groups = groups;
        this.userInfo = userInfo;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null groups list, a null group or null children all count as zero children, so the
        // list draws the group with no rows under it.
        if (groups != null && groups.get(groupPosition) != null && groups.get(groupPosition).children != null) {
            return groups.get(groupPosition).children.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getGroupCount() {
        if (groups != null) {
            return groups.size();
        } else {
            return 0;
        }
    }

    public ProfessionGroup getGroupItem(int position) {
        if (groups != null) {
            return groups.get(position);
        } else {
            return null;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public ProfessionItem getChildItem(int groupPosition, int childPosition) {
        if (groups != null && groups.get(groupPosition) != null && groups.get(groupPosition).children != null) {
            return groups.get(groupPosition).children.get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    /**
     * Ids are just positions, which is why hasStableIds reports false: the same id can point to a
     * different row after the data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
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

    /**
     * Reuses convertView when the list hands one back and keeps its views in a GroupHolder tag, so
     * findViewById runs only when a row is first inflated.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.owner_choose_profession_group, null);
            GroupHolder tag = new GroupHolder();
            tag.arrowImage = (ImageView) convertView.findViewById(R.id.img_arrow);
            tag.titleText = (TextView) convertView.findViewById(R.id.tx_parent_profession);
            convertView.setTag(tag);
        }

        GroupHolder tag = (GroupHolder) convertView.getTag();
        ProfessionGroup item = (ProfessionGroup) getGroupItem(groupPosition);
        tag.titleText.setText(item.professionName);
        // The arrow follows the list's own expanded state each time the row is rebound, so it also
        // replaces any arrow set earlier by a click handler.
        if (isExpanded) {
            tag.arrowImage.setBackgroundResource(R.drawable.btn_list_up);
        } else {
            tag.arrowImage.setBackgroundResource(R.drawable.btn_list_down);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.owner_choose_profession_child, null);
            ChildHolder tag = new ChildHolder();
            tag.nameText = (TextView) convertView.findViewById(R.id.tx_child_profession);
            tag.checkMark = (ImageView) convertView.findViewById(R.id.img_check_mark);
            convertView.setTag(tag);

        }

        ChildHolder tag = (ChildHolder) convertView.getTag();
        ProfessionItem item = (ProfessionItem) getChildItem(groupPosition, childPosition);
        tag.nameText.setText(item.professionName);
        // The id and name go on these two views as tags because the activity's child click handler
        // reads them from here rather than from the adapter.
        tag.nameText.setTag(((ProfessionItem) getChildItem(groupPosition, childPosition)).professionId);
        tag.checkMark.setTag(((ProfessionItem) getChildItem(groupPosition, childPosition)).professionName);

        String professionId = ((ProfessionItem) getChildItem(groupPosition, childPosition)).professionId;
        // Visibility is set only for children with a non-empty id; with an empty id, a recycled
        // check mark keeps whatever visibility it had.
        if (!TextUtils.isEmpty(professionId)) {
            if (userInfo.professionId.equals(professionId)) {
                tag.checkMark.setVisibility(View.VISIBLE);
            } else {
                tag.checkMark.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    public class ChildHolder {
        public ImageView checkMark;
        public TextView nameText;
    }

    public class GroupHolder {
        ImageView arrowImage;
        TextView titleText;
    }

}
