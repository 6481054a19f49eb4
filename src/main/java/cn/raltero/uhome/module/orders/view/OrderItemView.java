/*
 * Builds one shop's block of an order: a head row with the shop's name, a card chooser and the
 * shop's sum, then one goods row per item from OrderDetailView.goodsRow. The count and both prices
 * are worked out from the item list on every call, and nothing caches them. Choosing a card takes
 * two steps. The tap starts the card pack for a result, and only a later call to setCardInfo
 * stores the card and redraws the head's card name and sum.
 */
package cn.raltero.uhome.module.orders.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.cart.model.CartItem;
import cn.raltero.uhome.module.owner.ui.CardPackActivity;

import com.welvaza.base.common.model.CouponCard;

import java.util.List;

/**
 * One shop's goods of an order being confirmed: each item's picture, name, spec, price and number,
 * the card chosen for the shop (a tap opens the card pack, which answers with request code 4386)
 * and what the shop's goods cost after it.
 */
public class OrderItemView extends LinearLayout {
	/**
	 * All items are taken to belong to one shop, since the shop's id and name are read from the
	 * first. An empty list throws in the constructor.
	 */
	private final List<CartItem> items;
	private final TextView cardText;
	private final TextView sumText;
	/**
	 * Stays null until setCardInfo is called, and getFinalPrice then returns the plain total.
	 */
	private CouponCard card;

	public OrderItemView(final Context context, List<CartItem> items, ImageLoader imageLoader) {
		super(context);
		this.items = items;
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without attaching so that addView(head) can place it before the goods rows.
		View head = inflater.inflate(R.layout.my_order_item, this, false);
		final String shopId = items.get(0).shopId;
		((TextView) head.findViewById(R.id.order_shop)).setText(items.get(0).shopName);
		cardText = (TextView) head.findViewById(R.id.order_state);
		cardText.setText(R.string.hs_choose_coupon);
		cardText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CardPackActivity.class);
				intent.putExtra("serviceProvider", shopId);
				intent.putExtra("offerCatalog", "");
				intent.putExtra("offerType", "");
				((Activity) context).startActivityForResult(intent, 4386);
			}
		});
		addView(head);
		for (CartItem item : items) {
			// Rows are added after the head, so the head stays at index 0.
			addView(OrderDetailView.goodsRow(this, item, imageLoader));
		}
		sumText = (TextView) head.findViewById(R.id.order_sum);
		// The sum is written once here and rewritten only by setCardInfo.
		sumText.setText(String.format("%.2f元", getFinalPrice()));
	}

	/** The goods of the shop: the first item's. */
	public int getGoodsId() {
		return items.get(0).gbId;
	}

	/** How many pieces of the shop's goods. */
	public int getCount() {
		int count = 0;
		for (CartItem item : items) {
			count += item.count;
		}
		return count;
	}

	public double getTotalPrice() {
		double sum = 0;
		for (CartItem item : items) {
			// Each item adds price times count: 12.5 × 2 adds 25.
			sum += item.price * item.count;
		}
		return sum;
	}

	/** The price less the card: type 1 takes off its amount, 2 all of it, 3 what its balance holds (amounts in fen). */
	public double getFinalPrice() {
		double total = getTotalPrice();
		if (card == null) {
			return total;
		}
		// With a total of 30: a type 2 card takes off 30, leaving 0. A card of any other type with
		// amount 500 takes off 5, leaving 25. With amount 4000, max keeps the price at 0 rather
		// than −10.
		double off = card.type == 2 ? total : card.amount / 100.0;
		return Math.max(0, total - off);
	}

	public void setCardInfo(CouponCard card) {
		this.card = card;
		// A null card throws here, so a chosen card can be replaced but not cleared.
		cardText.setText(card.name);
		sumText.setText(String.format("%.2f元", getFinalPrice()));
	}
}
