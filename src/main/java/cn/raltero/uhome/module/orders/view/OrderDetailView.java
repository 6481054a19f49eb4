/*
 * Builds the whole list once, in the constructor, with no adapter. For each OrderInfo it adds
 * goods rows and then a my_order_item summary. The summary reuses that layout's slots for other
 * values: the state slot shows orderNo and the goods slot shows createTime. goodsRow builds one
 * item's row and is static.
 */
package cn.raltero.uhome.module.orders.view;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.cart.model.CartItem;
import cn.raltero.uhome.module.orders.model.OrderInfo;

import com.welvaza.base.config.ApiConfig;

import java.util.List;

/** The goods of the orders, shop by shop: each item's picture, name, spec, price and number, then the order's number, time and sum. */
public class OrderDetailView extends LinearLayout {

	public OrderDetailView(Activity activity, List orders, int type, ImageLoader imageLoader, Handler handler) {
		super(activity);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (Object o : orders) {
			OrderInfo order = (OrderInfo) o;
			View head = inflater.inflate(R.layout.my_order_item, this, false);
			((TextView) head.findViewById(R.id.order_shop)).setText(order.shopName);
			((TextView) head.findViewById(R.id.order_state)).setText(order.orderNo);
			((TextView) head.findViewById(R.id.order_goods)).setText(order.createTime);
			((TextView) head.findViewById(R.id.order_sum)).setText(String.format("%.2f元", order.sum));
			// Goods rows are added before the summary, so each order's items appear above its
			// number, time and sum.
			for (CartItem item : order.goods) {
				addView(goodsRow(this, item, imageLoader));
			}
			addView(head);
		}
	}

	/** An item's row: its picture, name, spec, price and number. */
	static View goodsRow(LinearLayout parent, CartItem item, ImageLoader imageLoader) {
		// Inflated with attachToRoot false; the caller adds the row. Example: price 9.9 with count
		// 2 shows "9.90元 x2". %d needs count to be an integer type, or format throws.
		View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_order_goods_item, parent, false);
		((TextView) row.findViewById(R.id.goods_name)).setText(item.name);
		((TextView) row.findViewById(R.id.goods_spec)).setText(item.specName);
		((TextView) row.findViewById(R.id.goods_price)).setText(String.format("%.2f元 x%d", item.price, item.count));
		// A null image passes null to the loader rather than an address ending in "null".
		imageLoader.displayImage((ImageView) row.findViewById(R.id.goods_img), item.image == null ? null : ApiConfig.picUrl + item.image);
		return row;
	}
}
