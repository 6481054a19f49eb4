/*
 * Turns idle goods requests into network calls and parses their answers. getUrl maps each code to
 * its path, and getMethod gives method 0 to 37003 alone and 1 to every other code. Only on a zero
 * answer code, handleResponse builds the model for that code: one IdleGoods, a page of them, or a
 * list of categories, kinds or tabs. goods() is the one parser that the detail and list answers
 * share. getInstance and getApi return the same shared instance.
 */
package com.welvaza.communitysocial.module.idle.api;

import android.content.Context;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.communitysocial.module.entity.UgcType;
import com.welvaza.communitysocial.module.idle.model.IdleCategory;
import com.welvaza.communitysocial.module.idle.model.IdleGoods;
import com.welvaza.communitysocial.module.idle.model.IdleGoodsType;
import com.welvaza.communitysocial.module.idle.model.IdleListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Idle goods: 37002 offers new goods (or saves the changes of goods given by "goodsId"), 37003
 * the goods detail, 37005 a new status (2 sold out, 3 taken off), 37001 a page of the goods
 * offered (IdleListResponse), 37007 the categories of goods (IdleGoodsType), 37013 the kinds one
 * can offer (UgcType), 37014 the kinds the list is filtered by (IdleCategory).
 */
public class IdleApi extends BaseHttpProcessor {
	private static IdleApi instance;

	public static synchronized IdleApi getInstance(Context context) {
		if (instance == null) {
			instance = new IdleApi();
		}
		return instance;
	}

	public static IdleApi getApi(Context context) {
		return getInstance(context);
	}

	@Override
	public void execute(Request request) {
		// Every code goes to the network; none is answered on the device.
		send(request);
	}

	@Override
	public String getUrl(int code, Object params) {
		String url = ApiConfig.baseUrl;
		if (code == 37002) {
			url += "cms-api/goods/save";
		} else if (code == 37003) {
			url += "cms-api/goods/detail?";
		} else if (code == 37005) {
			url += "cms-api/goods/updateStatus";
		} else if (code == 37001) {
			url += "cms-api/goods/list";
		} else if (code == 37007) {
			url += "cms-api/goods/categoryList";
		} else if (code == 37013) {
			url += "cms-api/goods/kinds";
		} else if (code == 37014) {
			url += "cms-api/goods/kindTabs";
		}
		// A code not listed gets the bare base URL.
		return url;
	}

	@Override
	public int getMethod(int code, Object params) {
		return code == 37003 ? 0 : 1;
	}

	@Override
	protected void handleResponse(Request request, JSONObject json, Response response) {
		// A detail answer without a "data" object leaves the response's data unset.
		if (request.getCode() == 37003 && response.getCode() == 0) {
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				response.setData(goods(data));
			}
		} else if (request.getCode() == 37001 && response.getCode() == 0) {
			JSONObject data = json.optJSONObject("data");
			IdleListResponse page = new IdleListResponse();
			// optInt gives 0 when a page number is missing, and a missing "list" array leaves the
			// page with no goods.
			page.currentPage = data.optInt("currentPage");
			page.totalPage = data.optInt("totalPage");
			JSONArray list = data.optJSONArray("list");
			for (int i = 0; list != null && i < list.length(); i++) {
				page.list.add(goods(list.optJSONObject(i)));
			}
			response.setData(page);
		} else if (request.getCode() == 37007 && response.getCode() == 0) {
			// Each entry's "id" and "name" are read; selected stays false, so no category starts
			// chosen.
			List<IdleGoodsType> types = new ArrayList<IdleGoodsType>();
			JSONArray list = json.optJSONArray("data");
			for (int i = 0; list != null && i < list.length(); i++) {
				IdleGoodsType type = new IdleGoodsType();
				type.id = list.optJSONObject(i).optString("id");
				type.name = list.optJSONObject(i).optString("name");
				types.add(type);
			}
			response.setData(types);
		} else if (request.getCode() == 37013 && response.getCode() == 0) {
			// The server's "code" becomes typeId, and its "label" becomes the title.
			List<UgcType> kinds = new ArrayList<UgcType>();
			JSONArray list = json.optJSONArray("data");
			for (int i = 0; list != null && i < list.length(); i++) {
				UgcType kind = new UgcType();
				kind.typeId = list.optJSONObject(i).optString("code");
				kind.title = list.optJSONObject(i).optString("label");
				kind.icon = list.optJSONObject(i).optString("icon");
				kinds.add(kind);
			}
			response.setData(kinds);
		} else if (request.getCode() == 37014 && response.getCode() == 0) {
			// Each "code" and "label" pair becomes one tab.
			ArrayList<IdleCategory> tabs = new ArrayList<IdleCategory>();
			JSONArray list = json.optJSONArray("data");
			for (int i = 0; list != null && i < list.length(); i++) {
				IdleCategory tab = new IdleCategory();
				tab.code = list.optJSONObject(i).optString("code");
				tab.label = list.optJSONObject(i).optString("label");
				tabs.add(tab);
			}
			response.setData(tabs);
		}
	}

	/**
	 * Reads one goods object with optString and optInt, so a missing key gives an empty string or
	 * 0 rather than an error. It then copies the values into the alias fields that the list and
	 * its adapter read. Example: {"goodsId":"g7","price":"30","nickName":"n1"} gives goodsId and
	 * id "g7", price and salePrice "30", and nickName and userName "n1", with status 0 and an
	 * empty title. Fields it does not name stay null.
	 */
	private static IdleGoods goods(JSONObject data) {
		IdleGoods goods = new IdleGoods();
		goods.goodsId = data.optString("goodsId");
		goods.userId = data.optInt("userId");
		goods.nickName = data.optString("nickName");
		goods.avatar = data.optString("avatar");
		goods.sex = data.optString("sex");
		goods.areaName = data.optString("areaName");
		goods.communityName = data.optString("communityName");
		goods.createTime = data.optString("createTime");
		goods.type = data.optString("type");
		goods.status = data.optInt("status");
		goods.categoryId = data.optString("categoryId");
		goods.title = data.optString("title");
		goods.description = data.optString("description");
		goods.images = data.optString("images");
		goods.price = data.optString("price");
		goods.rentPrice = data.optString("rentPrice");
		goods.depositText = data.optString("depositText");
		goods.exchangeFlag = data.optString("exchangeFlag");
		goods.changeCode = data.optString("changeCode");
		goods.praiseCount = data.optInt("praiseCount");
		goods.praiseStatus = data.optInt("praiseStatus");
		// The aliases come from the fields just filled, so they must follow the reads.
		// commentCount alone is read after them.
		goods.id = goods.goodsId;
		goods.category = goods.type;
		goods.subtitle = goods.description;
		goods.content = goods.description;
		goods.pictures = goods.images;
		goods.salePrice = goods.price;
		goods.userName = goods.nickName;
		goods.userIcon = goods.avatar;
		goods.userSex = goods.sex;
		goods.regionName = goods.areaName;
		goods.commentCount = data.optInt("commentCount");
		return goods;
	}
}
