/*
 * Renders sellers into the same row layout as the item rows: the name, the address, and image1
 * loaded from ApiConfig.picUrl through the given ImageLoader. The adapter keeps no state beyond
 * the list and the loader, so each row is drawn from its SellerInfo alone.
 */
package cn.raltero.uhome.module.businesscircle.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.businesscircle.model.SellerInfo;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.config.ApiConfig;

import java.util.List;

/** The sellers' rows: name, address and first picture. */
public class SellerListAdapter extends BaseListAdapter<SellerInfo> {
	private final ImageLoader imageLoader;

	public SellerListAdapter(Context context, List list, ImageLoader imageLoader) {
		super(context, list, R.layout.business_seller_item);
		this.imageLoader = imageLoader;
	}

	/**
	 * Swaps the backing list reference without sending a data-change notice.
	 */
	public void setList(List list) {
		this.list = list;
	}

	@Override
	public void convert(ViewHolder holder, SellerInfo item) {
		holder.setText(R.id.business_name, item.name);
		holder.setText(R.id.business_address, item.address);
		imageLoader.displayImage((ImageView) holder.getView(R.id.business_img), ApiConfig.picUrl + item.image1);
	}
}
