/*
 * Fills my_order_item rows from OrderInfo objects: the shop name, a state text from stateText, one
 * line per item, and the sum. A tap posts message 1 with the order id to the given Handler;
 * MyOrdersHandler opens the detail for that message. The list starts null and is set through
 * setList or setData, which do the same. stateText is static, so other code can name a state the
 * same way.
 */
package cn.raltero.uhome.module.orders.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.orders.model.OrderInfo;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;

/**
 * The rows of an order list (type 1 all, 2 to pay, 3 to deliver, 4 to receive): the shop, the
 * state, the goods and the sum; a tap sends the screen message 1 with the order's id.
 */
public class OrderListAdapter extends BaseListAdapter<OrderInfo> {
	private final Handler handler;
	private final int type;

	public OrderListAdapter(Context context, ImageLoader imageLoader, Handler handler, int type) {
		super(context, null, R.layout.my_order_item);
		this.handler = handler;
		this.type = type;
	}

	/**
	 * Only replaces the list; unlike HouseRentAdapter.setList, no notifyDataSetChanged follows.
	 */
	public void setList(List list) {
		this.list = list;
	}

	public List getList() {
		return list;
	}

	public void setData(List list) {
		setList(list);
	}

	public List getData() {
		return getList();
	}

	@Override
	public void convert(ViewHolder holder, final OrderInfo item) {
		holder.setText(R.id.order_shop, item.shopName);
		holder.setText(R.id.order_state, context.getString(stateText(item)));
		StringBuilder goods = new StringBuilder();
		// Items named Rice with count 2 and Oil with count 1 give "Rice x2\nOil x1", one line
		// each.
		for (int i = 0; i < item.goods.size(); i++) {
			goods.append(i > 0 ? "\n" : "").append(item.goods.get(i).name).append(" x").append(item.goods.get(i).count);
		}
		holder.setText(R.id.order_goods, goods);
		// A sum of 12.5 shows as "12.50元".
		holder.setText(R.id.order_sum, String.format("%.2f元", item.sum));
		// The listener is set again on every bind, so a recycled row reports the order it now
		// shows, not the one it was first made for.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(1, item.orderId).sendToTarget();
			}
		});
	}

	/** The order's state as its detail screen names it. */
	public static int stateText(OrderInfo order) {
		// The final states are tested first and win over payment and delivery. Otherwise an unpaid
		// order is to pay, and only then does delivery decide. Example: orderStatus 1, payStatus
		// 1, deliveryStatus 1 gives orders_to_receive; orderStatus 4 with payStatus 0 gives
		// orders_closed.
		switch (order.orderStatus) {
		case 2:
			return R.string.orders_sucess;
		case 4:
			return R.string.orders_closed;
		case 7:
			return R.string.orders_returning;
		case 9:
			return R.string.orders_return_success;
		case 11:
			return R.string.orders_return_fail;
		}
		if (order.payStatus == 0) {
			return R.string.orders_to_pay;
		}
		return order.deliveryStatus == 0 ? R.string.orders_to_deliver : R.string.orders_to_receive;
	}
}
