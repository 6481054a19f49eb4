/*
 * Binds each ServiceInfo to a row showing its title and icon, and reads the shared RedDotStore
 * counts on every bind. A row's dot therefore follows the store's counts the next time the list is
 * redrawn.
 */
package cn.raltero.uhome.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.RedDotStore;
import cn.raltero.uhome.module.home.model.ServiceInfo;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;

/**
 * The property's services on the services page: each one's icon and title; appointments and news
 * carry a red dot while new ones wait unseen.
 */
public class PropertyServiceAdapter extends BaseListAdapter<ServiceInfo> {
	/**
	 * The caller's loader, so icons share its cache.
	 */
	private final ImageLoader imageLoader;

	public PropertyServiceAdapter(Context context, List services, ImageLoader imageLoader) {
		super(context, services, R.layout.home_service_item);
		this.imageLoader = imageLoader;
	}

	@Override
	public void convert(ViewHolder holder, ServiceInfo service) {
		holder.setText(R.id.title, service.title);
		imageLoader.displayImage((ImageView) holder.getView(R.id.icon), service.iconUrl);
		// The counts are read at bind time rather than held, so refreshing the list is enough to
		// update the dots.
		RedDotStore dots = RedDotStore.getInstance();
		// && binds tighter than ||, so the dot shows for the appointment action with a positive
		// appointment count, or for the news action with a positive news count; every other action
		// has no dot.
		boolean dot = "cn.raltero.uhome.action.APPOINTMENT".equals(service.action) && dots.getAppointmentDot() > 0
				|| "cn.raltero.uhome.action.NEW".equals(service.action) && dots.getNewDot() > 0;
		// Visibility is set both ways on every bind, so a row view bound before never keeps
		// another service's dot.
		holder.getView(R.id.dot).setVisibility(dot ? View.VISIBLE : View.GONE);
	}
}
