/*
 * Draws each bookable service row from an AppointmentItem: the icon loaded from its URL through
 * the image loader, or a default drawable when it has none, and its name.
 */
package cn.raltero.uhome.module.appointment.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.appointment.model.AppointmentItem;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;

/** The services that may be booked: each one's icon and name (a blank item shows nothing). */
public class AppointmentAdapter extends BaseListAdapter<AppointmentItem> {
	private final ImageLoader imageLoader;

	public AppointmentAdapter(Context context, ImageLoader imageLoader, List items) {
		super(context, items, R.layout.appointment_item);
		this.imageLoader = imageLoader;
	}

	public void updateItems(List items) {
		updateData(items);
	}

	@Override
	public void convert(ViewHolder holder, AppointmentItem item) {
		ImageView icon = (ImageView) holder.getView(R.id.appointment_icon);
		// An id of -1 hides the icon as INVISIBLE, not GONE, so it still takes its space.
		icon.setVisibility(item.id == -1 ? View.INVISIBLE : View.VISIBLE);
		// Either branch sets the image, so a reused view never keeps the previous row's picture.
		if (item.icon != null && item.icon.length() > 0) {
			imageLoader.displayImage(icon, item.icon);
		} else {
			icon.setImageResource(R.drawable.service_icon_default);
		}
		holder.setText(R.id.appointment_name, item.name);
	}
}
