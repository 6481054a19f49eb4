/*
 * Built only by fromJson from one order object of the server's answer. Its public fields are read
 * directly by OrderListAdapter, OrderDetailView and OrderApi's paging cursor.
 */
package cn.raltero.uhome.module.orders.model;

import cn.raltero.uhome.module.cart.model.CartItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单: one shop's order, its goods and sum. orderStatus 2 received, 4 closed, 7 returning, 9
 * returned, 11 return refused (else open); payStatus 0 unpaid, 1 or 4 paid; deliveryStatus 0 not
 * sent, 1 sent.
 */
public class OrderInfo {
	public String orderId;
	public String orderNo;
	public String shopName;
	public String address;
	public String createTime;
	public String description;
	public String reply;
	public double sum;
	public int orderStatus;
	public int payStatus;
	public int deliveryStatus;
	/**
	 * Starts as an empty list, so an order without goods still loops without a null check.
	 */
	public List<CartItem> goods = new ArrayList<CartItem>();

	public static OrderInfo fromJson(JSONObject json) {
		OrderInfo order = new OrderInfo();
		order.orderId = json.optString("id");
		order.orderNo = json.optString("orderNo");
		order.shopName = json.optString("shopName");
		order.address = json.optString("address");
		order.createTime = json.optString("createTime");
		order.description = json.optString("description");
		order.reply = json.optString("reply");
		// Missing keys read as "" for texts and 0 for numbers, so a missing status reads as 0:
		// open, unpaid, not sent.
		order.sum = json.optDouble("sum", 0);
		order.orderStatus = json.optInt("orderStatus");
		order.payStatus = json.optInt("payStatus");
		order.deliveryStatus = json.optInt("deliveryStatus");
		JSONArray goods = json.optJSONArray("goods");
		// The null test in the loop condition skips a missing or non-array goods value.
		for (int i = 0; goods != null && i < goods.length(); i++) {
			order.goods.add(CartItem.fromJson(goods.optJSONObject(i)));
		}
		return order;
	}
}
