/*
 * Binds GroupBuyProduct rows to groupbuy_list_item through the base adapter's convert hook.
 */
package cn.raltero.uhome.module.groupbuy.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.groupbuy.model.GroupBuyProduct;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.config.ApiConfig;

import java.util.List;

/** The offers' rows: the first picture, the name and the first spec's price. */
public class GroupBuyListAdapter extends BaseListAdapter<GroupBuyProduct> {
	private final ImageLoader imageLoader;

	public GroupBuyListAdapter(Context context, List list, ImageLoader imageLoader) {
		super(context, list, R.layout.groupbuy_list_item);
		this.imageLoader = imageLoader;
	}

	public void setList(List list) {
		this.list = list;
		// Unlike ExpressItemAdapter.setList, this redraws at once.
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder holder, GroupBuyProduct item) {
		holder.setText(R.id.groupbuy_name, item.name);
		// With specs priced 9.9 and 12, the row shows "9.9元"; a product with no specs shows no
		// price.
		holder.setText(R.id.groupbuy_price, item.specs.size() > 0 ? item.specs.get(0).price + "元" : "");
		imageLoader.displayImage((ImageView) holder.getView(R.id.groupbuy_img),
				item.images.length > 0 ? ApiConfig.picUrl + item.images[0] : null);
	}
}
