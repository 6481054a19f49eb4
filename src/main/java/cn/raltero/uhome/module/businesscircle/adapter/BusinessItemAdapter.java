/*
 * Renders food and discount rows into the shared seller-row layout and reuses its name and address
 * views, so the address view shows a food's price or a seller's name. The first picture is loaded
 * through the given ImageLoader from ApiConfig.picUrl joined to image1.
 */
package cn.raltero.uhome.module.businesscircle.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.businesscircle.model.BusinessItem;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.config.ApiConfig;

import java.util.List;

/**
 * The rows of foods and discounts: name and first picture; under the name a food's price, else the
 * seller's name (the one given for a seller's own items, or the item's seller).
 */
public class BusinessItemAdapter extends BaseListAdapter<BusinessItem> {
	private final ImageLoader imageLoader;
	private final String sellerName;

	public BusinessItemAdapter(Context context, List list, ImageLoader imageLoader) {
		this(context, list, imageLoader, null);
	}

	/**
	 * sellerName overrides each item's own seller; the three-argument constructor passes null, so
	 * the item's seller is used instead.
	 */
	public BusinessItemAdapter(Context context, List list, ImageLoader imageLoader, String sellerName) {
		super(context, list, R.layout.business_seller_item);
		this.imageLoader = imageLoader;
		this.sellerName = sellerName;
	}

	/**
	 * Swaps the list reference without sending a data-change notice.
	 */
	public void setList(List list) {
		this.list = list;
	}

	@Override
	public void convert(ViewHolder holder, BusinessItem item) {
		holder.setText(R.id.business_name, item.name);
		if (item.type == 0) {
			// A food priced 12.5 shows "12.5元", and a whole price such as 12 shows "12.0元",
			// because the double is joined as it is.
			holder.setText(R.id.business_address, item.price + "元");
		} else {
			// With no sellerName and no parsed seller, the row shows an empty string.
			holder.setText(R.id.business_address, sellerName != null ? sellerName : item.seller != null ? item.seller.name : "");
		}
		imageLoader.displayImage((ImageView) holder.getView(R.id.business_img), ApiConfig.picUrl + item.image1);
	}
}
