/*
 * Binds one HouseDetail to each house_rent_item row. The three list adapters extend this class and
 * differ only in where the ImageLoader comes from.
 */
package cn.raltero.uhome.module.lease.ui;

import android.content.Context;
import android.widget.ImageView;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.lease.model.HouseDetail;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.config.ApiConfig;

import java.util.List;

/** The rows of a list of houses for rent: the first picture, the title, rooms and area, and the rent. */
class HouseListAdapter extends BaseListAdapter<HouseDetail> {
	private final ImageLoader imageLoader;

	HouseListAdapter(Context context, List list, ImageLoader imageLoader) {
		super(context, list, R.layout.house_rent_item);
		this.imageLoader = imageLoader;
	}

	@Override
	public void convert(ViewHolder holder, HouseDetail item) {
		holder.setText(R.id.house_title, item.getTitle());
		// Example: roomHall "2室1厅" and area "89" show as "2室1厅  89㎡"; two spaces separate the two
		// parts.
		holder.setText(R.id.house_info, item.getRoomHall() + "  " + item.getArea() + "㎡");
		holder.setText(R.id.house_price, item.getPrice() + "元/月");
		imageLoader.displayImage((ImageView) holder.getView(R.id.house_img), ApiConfig.picUrl + item.getImage1());
	}
}
