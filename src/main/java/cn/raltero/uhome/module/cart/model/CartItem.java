/*
 * Builds cart rows from the server's JSON; the list action then groups them by shopId. fromJson
 * never sets checked, so it starts false.
 */
package cn.raltero.uhome.module.cart.model;

import org.json.JSONObject;

/** 购物车商品: one row of the cart, a spec of a group buy with the number wanted, and whether it is checked. */
public class CartItem {
	public int id;
	public int gbId;
	public int specId;
	public String name;
	public String specName;
	public String image;
	public String shopId;
	public String shopName;
	public double price;
	public int count;
	public boolean checked;

	public CartItem() {
	}

	/** A goods of an order and the number of it. */
	public CartItem(int gbId, int count) {
		this.gbId = gbId;
		this.count = count;
	}

	public static CartItem fromJson(JSONObject json) {
		CartItem item = new CartItem();
		item.id = json.optInt("id");
		item.gbId = json.optInt("gbId");
		item.specId = json.optInt("specId");
		item.name = json.optString("name");
		item.specName = json.optString("specName");
		// Unlike the other strings, a missing image stays null rather than becoming an empty
		// string.
		item.image = json.optString("image", null);
		item.shopId = json.optString("shopId");
		item.shopName = json.optString("shopName");
		item.price = json.optDouble("price", 0);
		// The number wanted is read from the nums key into count.
		item.count = json.optInt("nums");
		return item;
	}
}
