/*
 * Flattens the cart's per-shop groups into one row list and draws each row, with a shop header
 * only where the shop changes. Checking a row or changing its count updates the CartItem in place
 * and then sends a message to the screen's Handler; a count change also goes to CartApi as action
 * 13004. Edit mode and check-all arrive through CartNotifier, with which setData registers the
 * adapter. Prices are drawn with two decimals, so 3.5 shows as "3.50元".
 */
package cn.raltero.uhome.module.cart.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.cart.CartNotifier;
import cn.raltero.uhome.module.cart.logic.CartApi;
import cn.raltero.uhome.module.cart.model.CartItem;

import com.welvaza.base.config.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The cart's rows, shop by shop (the shop's name over its first item): a check, the picture, name,
 * spec and price, and the number; in edit mode the number has a minus and a plus, and a change is
 * sent to the server (13004). A check or a change sends the screen message 2, which sums anew.
 */
public class CartAdapter extends BaseAdapter implements CartNotifier.Listener, View.OnClickListener {
	private final Context context;
	private final Handler handler;
	private final ImageLoader imageLoader;
	/**
	 * Holds the rows of all shops in group order, so one shop's items sit next to each other; the
	 * header test in getView relies on this.
	 */
	private final List<CartItem> items = new ArrayList<CartItem>();
	/**
	 * Set only by onEditMode. When it is on, the count shows bare, such as "3", with minus and
	 * plus visible; when it is off, the count shows as "x3" and the minus and plus are hidden.
	 */
	private boolean editing;

	public CartAdapter(Context context, Handler handler, ImageLoader imageLoader) {
		this.context = context;
		this.handler = handler;
		this.imageLoader = imageLoader;
	}

	/** The shops' lists of items. */
	public void setData(List groups) {
		// A null groups list leaves the adapter empty.
		items.clear();
		for (int i = 0; groups != null && i < groups.size(); i++) {
			items.addAll((List<CartItem>) groups.get(i));
		}
		// Repeated calls still leave a single registration, because the notifier keeps a set.
		CartNotifier.register(this);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CartItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cart_item, parent, false);
			convertView.findViewById(R.id.item_check).setOnClickListener(this);
			convertView.findViewById(R.id.item_minus).setOnClickListener(this);
			convertView.findViewById(R.id.item_plus).setOnClickListener(this);
		}
		CartItem item = items.get(position);
		// For items from shops A, A and B, the header shows on rows 0 and 2.
		boolean firstOfShop = position == 0 || !items.get(position - 1).shopId.equals(item.shopId);
		TextView shop = (TextView) convertView.findViewById(R.id.shop_name);
		shop.setText(item.shopName);
		shop.setVisibility(firstOfShop ? View.VISIBLE : View.GONE);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.item_check);
		check.setChecked(item.checked);
		((TextView) convertView.findViewById(R.id.item_name)).setText(item.name);
		((TextView) convertView.findViewById(R.id.item_spec)).setText(item.specName);
		((TextView) convertView.findViewById(R.id.item_price)).setText(String.format("%.2f元", item.price));
		((TextView) convertView.findViewById(R.id.item_count)).setText(editing ? Integer.toString(item.count) : "x" + item.count);
		convertView.findViewById(R.id.item_minus).setVisibility(editing ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.item_plus).setVisibility(editing ? View.VISIBLE : View.GONE);
		// The tags are set on every bind because a recycled view still carries the previous row's
		// item.
		for (int id : new int[] { R.id.item_check, R.id.item_minus, R.id.item_plus }) {
			convertView.findViewById(id).setTag(item);
		}
		// A row with no image passes null rather than a URL.
		imageLoader.displayImage((ImageView) convertView.findViewById(R.id.item_img),
				item.image == null ? null : ApiConfig.picUrl + item.image);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		CartItem item = (CartItem) v.getTag();
		switch (v.getId()) {
		case R.id.item_check:
			// The box has already toggled by the time the click arrives, so its new state is
			// copied to the item.
			item.checked = ((CheckBox) v).isChecked();
			break;
		case R.id.item_minus:
		case R.id.item_plus:
			// A minus at count 1 returns before the request and before message 2, so the count
			// never drops below 1.
			if (v.getId() == R.id.item_minus && item.count <= 1) {
				return;
			}
			// The count changes locally first, so the row shows the new count before the server
			// replies.
			item.count += v.getId() == R.id.item_plus ? 1 : -1;
			// The new count goes to the server as nums, along with the row's id; the context must
			// be a BaseActivity for the request to be sent.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("id", item.id);
			params.put("nums", item.count);
			((BaseActivity) context).sendRequest(CartApi.getInstance(), 13004, params);
			notifyDataSetChanged();
			break;
		}
		// Message 2 follows every check and every accepted count change.
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onEditMode(boolean editing) {
		this.editing = editing;
		notifyDataSetChanged();
	}

	@Override
	public void onChooseAll(boolean checked) {
		// Check-all sets every row, across all shops.
		for (CartItem item : items) {
			item.checked = checked;
		}
		notifyDataSetChanged();
	}
}
