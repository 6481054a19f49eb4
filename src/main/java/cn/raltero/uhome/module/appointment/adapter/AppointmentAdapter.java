package cn.raltero.uhome.module.appointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.appointment.model.AppointmentItem;

import java.util.List;

/** The services that may be booked: each one's icon and name (a blank item shows nothing). */
public class AppointmentAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;
	private List items;

	public AppointmentAdapter(Context context, ImageLoader imageLoader, List items) {
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.items = items;
	}

	public void updateItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.appointment_item, parent, false);
		}
		AppointmentItem item = (AppointmentItem) items.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.appointment_icon);
		icon.setVisibility(item.id == -1 ? View.INVISIBLE : View.VISIBLE);
		if (imageLoader != null && item.icon != null && item.icon.length() > 0) {
			imageLoader.displayImage(icon, item.icon);
		} else {
			icon.setImageResource(R.drawable.service_icon_default);
		}
		((TextView) convertView.findViewById(R.id.appointment_name)).setText(item.name);
		return convertView;
	}
}
