/*
 * Fills each exchange_list_item row from an ExchangeDetail through the base adapter's convert
 * hook; pictures go through the ImageLoader handed in.
 */
package cn.raltero.uhome.module.exchange.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.exchange.model.ExchangeDetail;
import cn.raltero.uhome.util.DateUtil;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;

/** The swaps: first picture, name, price, who offers it and when. */
public class ExchangeAdapter extends BaseListAdapter<ExchangeDetail> {
	private final ImageLoader imageLoader;

	public ExchangeAdapter(Context context, List items, ImageLoader imageLoader) {
		super(context, items, R.layout.exchange_list_item);
		this.imageLoader = imageLoader;
	}

	public void setData(List items) {
		// Hands the new rows to the base adapter's updateData.
		updateData(items);
	}

	@Override
	public void convert(ViewHolder holder, ExchangeDetail swap) {
		holder.setText(R.id.name, swap.getName());
		// The price is a string and is shown exactly as the server sent it, without a currency
		// sign.
		holder.setText(R.id.price, swap.getPrice());
		// One text view holds both values: the user's name, a space, then DateUtil's format of
		// createTime.
		holder.setText(R.id.time, swap.getUserName() + " " + DateUtil.formatTime(swap.getCreateTime()));
		// image1 is the whole address, so it goes to the loader unchanged.
		imageLoader.displayImage((ImageView) holder.getView(R.id.image), swap.getImage1());
	}
}
