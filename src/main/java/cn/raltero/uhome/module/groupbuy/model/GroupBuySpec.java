/*
 * Builds a spec from one JSON object sent by the server. Each field is read leniently, so a
 * missing key gives zero, an empty name or the price "0" rather than an exception.
 */
package cn.raltero.uhome.module.groupbuy.model;

import java.io.Serializable;

import org.json.JSONObject;

/** 规格: one spec of a group buy, its prices as the server writes them; count is the number sold, or in a choice the number chosen. */
public class GroupBuySpec implements Serializable {
	public int id;
	public String name;
	public String price;
	public String originalPrice;
	public int count;

	public static GroupBuySpec fromJson(JSONObject json) {
		GroupBuySpec spec = new GroupBuySpec();
		spec.id = json.optInt("id");
		spec.name = json.optString("name");
		// Prices are kept as the strings sent and are not parsed here, so any formatting or
		// arithmetic belongs to whoever shows them.
		spec.price = json.optString("price", "0");
		spec.originalPrice = json.optString("originalPrice", "0");
		spec.count = json.optInt("count");
		return spec;
	}
}
