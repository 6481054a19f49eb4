/*
 * Reuses the exchange list's row for rides: the name field shows the route, the price field the
 * offerer's name, and the time field DateUtil's formatting of the ride's time.
 */
package cn.raltero.uhome.module.ride.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.ride.model.RideRoute;
import cn.raltero.uhome.util.DateUtil;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;

/** The rides: who offers each, the way and when. */
public class RideListAdapter extends BaseListAdapter<RideRoute> {
	private final ImageLoader imageLoader;

	public RideListAdapter(Context context, List routes, ImageLoader imageLoader) {
		super(context, routes, R.layout.exchange_list_item);
		this.imageLoader = imageLoader;
	}

	public void setData(List routes) {
		updateData(routes);
	}

	@Override
	public void convert(ViewHolder holder, RideRoute route) {
		holder.setText(R.id.name, route.getRoute());
		holder.setText(R.id.price, route.getJoinName());
		holder.setText(R.id.time, DateUtil.formatTime(route.getTime()));
		// The picture is the offerer's joinImage, not the ride's own image.
		imageLoader.displayImage((ImageView) holder.getView(R.id.image), route.getJoinImage());
	}
}
