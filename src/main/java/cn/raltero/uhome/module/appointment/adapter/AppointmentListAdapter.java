/*
 * Fills each row of the bookings list from an AppointmentItem, showing the status text exactly as
 * the server sent it.
 */
package cn.raltero.uhome.module.appointment.adapter;

import android.content.Context;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.appointment.model.AppointmentItem;
import cn.raltero.uhome.util.DateUtil;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;

/** The user's bookings: each one's title, state and time. */
public class AppointmentListAdapter extends BaseListAdapter<AppointmentItem> {
	public AppointmentListAdapter(Context context, List items) {
		super(context, items, R.layout.appointment_order_item);
	}

	@Override
	public void convert(ViewHolder holder, AppointmentItem item) {
		holder.setText(R.id.appointment_title, item.title);
		holder.setText(R.id.appointment_status, item.status);
		// title, status and time are the fields the orders rows fill in AppointmentEventBus.items.
		holder.setText(R.id.appointment_time, DateUtil.formatTime(item.time));
	}
}
