/*
 * Feeds the expandable list from two collections on ContactActivity: contacts, a list of group
 * letters, and groupedContacts, which maps each letter to its list of ContactInfos. Group views
 * show the letter, and child views show the contact's name, description and avatar. Every refresh
 * expands all groups again.
 */
package cn.raltero.uhome.module.im.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.im.model.ContactInfo;

import java.util.List;

/** The contacts grouped under their letters, every group open. */
class ContactAdapter extends BaseExpandableListAdapter {
	/**
	 * The adapter reads the activity's lists directly, so the activity must update them before
	 * calling notifyDataSetChanged.
	 */
	private final ContactActivity activity;

	ContactAdapter(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Expands every group after each change, so with GroupClickListener the groups always stay
		// open.
		for (int i = 0; i < getGroupCount(); i++) {
			activity.expandableList.expandGroup(i);
		}
	}

	private List group(int groupPosition) {
		// Looks up the group letter at this position in the map of contacts by letter.
		return (List) activity.groupedContacts.get(activity.contacts.get(groupPosition));
	}

	@Override
	public int getGroupCount() {
		return activity.contacts.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return group(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return activity.contacts.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return group(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, which matches hasStableIds returning false.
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Reuses convertView where given; the root of the group layout must be a TextView for this
		// cast to work.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.im_contact_group_item, parent, false));
		view.setText((String) getGroup(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.im_contact_item, parent, false);
		ContactInfo contact = (ContactInfo) getChild(groupPosition, childPosition);
		((TextView) view.findViewById(R.id.name)).setText(contact.getName());
		((TextView) view.findViewById(R.id.description)).setText(contact.getDescription());
		// Avatars load through the activity's image loader, into the row's avatar view.
		activity.getImageLoader().displayImage((ImageView) view.findViewById(R.id.avatar), contact.getAvatarUrl());
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returns true so that a tap on a contact reaches ChildClickListener.
		return true;
	}
}
