package cn.raltero.uhome.module.appointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.appointment.model.AppointmentItem;
import cn.raltero.uhome.util.DateUtil;

import java.util.List;

/** The user's bookings: each one's title, state and time. */
public class AppointmentListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List items;

	public AppointmentListAdapter(Context context, List items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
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
			convertView = inflater.inflate(R.layout.appointment_history_item, parent, false);
		}
		AppointmentItem item = (AppointmentItem) items.get(position);
		((TextView) convertView.findViewById(R.id.appointment_title)).setText(item.title);
		((TextView) convertView.findViewById(R.id.appointment_status)).setText(item.status);
		((TextView) convertView.findViewById(R.id.appointment_time)).setText(DateUtil.formatTime(item.time));
		return convertView;
	}
}
