/*
 * Parses a food or discount from a JSON object with the opt getters. A missing number reads as 0
 * and a missing text field as an empty string, except the five image fields, which read as null
 * when their keys are absent. The same parser serves list rows and detail replies.
 */
package cn.raltero.uhome.module.businesscircle.model;

import org.json.JSONObject;

/** 商品或优惠: one of a seller's foods (type 0) or discounts (other types). */
public class BusinessItem {
	public int id;
	public int type;
	public String name;
	public String desc;
	public String remark;
	public double price;
	public String startDate;
	public String endDate;
	public int sellerId;
	/** Only in a detail. */
	public SellerInfo seller;
	public String image1;
	public String image2;
	public String image3;
	public String image4;
	public String image5;

	public static BusinessItem fromJson(JSONObject json) {
		BusinessItem item = new BusinessItem();
		item.id = json.optInt("id");
		item.type = json.optInt("type");
		item.name = json.optString("name");
		item.desc = json.optString("desc");
		item.remark = json.optString("remark");
		// price falls back to 0 when it is absent or not a number.
		item.price = json.optDouble("price", 0);
		item.startDate = json.optString("startDate");
		item.endDate = json.optString("endDate");
		item.sellerId = json.optInt("sellerId");
		// A nested seller is parsed with SellerInfo.fromJson, which may parse foods in turn;
		// seller stays null where the object has none.
		JSONObject seller = json.optJSONObject("seller");
		if (seller != null) {
			item.seller = SellerInfo.fromJson(seller);
		}
		item.image1 = json.optString("image1", null);
		item.image2 = json.optString("image2", null);
		item.image3 = json.optString("image3", null);
		item.image4 = json.optString("image4", null);
		item.image5 = json.optString("image5", null);
		return item;
	}
}
