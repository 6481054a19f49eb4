/*
 * Adapts a list of RideItem to rows of ride_list_item. getCount treats a missing list as empty,
 * and getView fills one reused or new row from the item at that position. setData swaps the list
 * without redrawing, so the caller must call notifyDataSetChanged afterwards.
 */
package com.welvaza.communitysocial.module.ride.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.ride.model.RideItem;

import java.util.List;

/**
 * Rows of the shared rides: whether a car owner or a passenger posted it, the route, the time and
 * who posted it.
 */
public class RideListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List<RideItem> items;

	public RideListAdapter(Context context, List<RideItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setData(List<RideItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws if the list is null or the position is out of range; getCount keeps the list view
		// within range.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, and all four texts are set on every call, so a reused row never keeps
		// an earlier ride's text.
		if (convertView == null) {
			convertView = inflater.inflate(CommunitySocialR.LayoutRes.ride_list_item, parent, false);
		}
		// Type 1 shows as car owner; every other value, 0 included, shows as passenger.
		RideItem item = items.get(position);
		((TextView) convertView.findViewById(CommunitySocialR.IdRes.ride_type)).setText(
				item.getType() == 1 ? CommunitySocialR.StringRes.ride_owner : CommunitySocialR.StringRes.ride_passenger);
		((TextView) convertView.findViewById(CommunitySocialR.IdRes.ride_route)).setText(item.getRoute());
		((TextView) convertView.findViewById(CommunitySocialR.IdRes.ride_time)).setText(item.getTime());
		((TextView) convertView.findViewById(CommunitySocialR.IdRes.ride_name)).setText(item.getNickName());
		return convertView;
	}
}
