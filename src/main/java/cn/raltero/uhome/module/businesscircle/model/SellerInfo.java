/*
 * Parses a seller from a JSON object. Missing text reads as an empty string and missing images as
 * null. The foods array, where present, is parsed row by row through BusinessItem.fromJson, which
 * may itself parse a nested seller.
 */
package cn.raltero.uhome.module.businesscircle.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 商家: a seller of the business circle, with its pictures and its foods and discounts. */
public class SellerInfo {
	public int id;
	public String name;
	public String address;
	public String phone;
	public String image1;
	public String image2;
	public String image3;
	public String image4;
	public String image5;
	/** BusinessItems; null in a list row. */
	public List foods;

	public static SellerInfo fromJson(JSONObject json) {
		SellerInfo seller = new SellerInfo();
		seller.id = json.optInt("id");
		seller.name = json.optString("name");
		seller.address = json.optString("address");
		seller.phone = json.optString("phone");
		seller.image1 = json.optString("image1", null);
		seller.image2 = json.optString("image2", null);
		seller.image3 = json.optString("image3", null);
		seller.image4 = json.optString("image4", null);
		seller.image5 = json.optString("image5", null);
		// Without a foods array, foods stays null rather than becoming an empty list, which marks
		// a list row; an empty array gives an empty list.
		JSONArray rows = json.optJSONArray("foods");
		if (rows != null) {
			seller.foods = new ArrayList();
			for (int i = 0; i < rows.length(); i++) {
				seller.foods.add(BusinessItem.fromJson(rows.optJSONObject(i)));
			}
		}
		return seller;
	}
}
