/*
 * Parses one offer from the server's JSON, for list rows and detail answers alike; fromJson is the
 * only place the fields are set.
 */
package cn.raltero.uhome.module.groupbuy.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团购商品: type 1 a convenience product, type 2 a group buy; groupType 1 runs from startTime to
 * endTime, groupType 2 forms once minCount are joined.
 */
public class GroupBuyProduct {
	public int id;
	public int type;
	public int groupType;
	public String name;
	public String[] images;
	public List<GroupBuySpec> specs;
	public List<String> detailPics;
	public String startTime;
	public String endTime;
	public String minCount;
	public int joinedCount;
	public int soldCount;
	public String groupCondition;
	public String deliveryMode;
	public String deliveryTime;

	public static GroupBuyProduct fromJson(JSONObject json) {
		GroupBuyProduct product = new GroupBuyProduct();
		product.id = json.optInt("id");
		product.type = json.optInt("type");
		product.groupType = json.optInt("groupType");
		product.name = json.optString("name");
		JSONArray images = json.optJSONArray("images");
		// images is never null after fromJson: with no images key it is an empty array, and the
		// list adapter reads its length.
		product.images = new String[images == null ? 0 : images.length()];
		for (int i = 0; i < product.images.length; i++) {
			product.images[i] = images.optString(i);
		}
		// specs always exists but may be empty. An entry that is not an object reaches
		// GroupBuySpec.fromJson as null, since optJSONObject gives null for it.
		product.specs = new ArrayList<GroupBuySpec>();
		JSONArray specs = json.optJSONArray("specs");
		for (int i = 0; specs != null && i < specs.length(); i++) {
			product.specs.add(GroupBuySpec.fromJson(specs.optJSONObject(i)));
		}
		JSONArray pics = json.optJSONArray("detailPics");
		// Unlike images and specs, detailPics stays null when its key is absent.
		if (pics != null) {
			product.detailPics = new ArrayList<String>();
			for (int i = 0; i < pics.length(); i++) {
				product.detailPics.add(pics.optString(i));
			}
		}
		product.startTime = json.optString("startTime");
		product.endTime = json.optString("endTime");
		// minCount is kept as a string, while joinedCount and soldCount are ints.
		product.minCount = json.optString("minCount");
		product.joinedCount = json.optInt("joinedCount");
		product.soldCount = json.optInt("soldCount");
		product.groupCondition = json.optString("groupCondition");
		product.deliveryMode = json.optString("deliveryMode");
		product.deliveryTime = json.optString("deliveryTime");
		return product;
	}
}
