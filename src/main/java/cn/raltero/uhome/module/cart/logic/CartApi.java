/*
 * Serves the cart actions on the worker side. process reads the action id, posts a form to a path
 * under PATH, and leaves the code and the data on the response for the screen. 13001 and 13005
 * both read the list path: 13001 regroups its rows and 13005 only counts them. The write actions
 * pass their answer through JsonHttp.answer. The one instance is made lazily under the class lock.
 */
package cn.raltero.uhome.module.cart.logic;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.module.cart.model.CartItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 购物车: 13001 fetches the cart, its items grouped by shop (a list of lists of CartItems, in the
 * order the shops first come); 13002 adds a spec (gbId, specId, nums); 13003 removes the items of
 * the comma-joined ids; 13004 sets an item's number (id, nums); 13005 counts the cart's items.
 */
public class CartApi implements RequestProcessor {
	private static final String PATH = "uhomecp-app/v1/cart/";
	private static CartApi instance;

	public static synchronized CartApi getInstance() {
		if (instance == null) {
			instance = new CartApi();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		switch (request.getActionId()) {
		case 13001: {
			// The rows are grouped only when a list came back; a null leaves the response without
			// result data.
			JSONArray rows = JsonHttp.postForRows(PATH + "list", null, response);
			if (rows != null) {
				// A LinkedHashMap keeps the shops in the order first met, so rows of shops A, B, A
				// give [[A1, A3], [B2]].
				Map<String, ArrayList> shops = new LinkedHashMap<String, ArrayList>();
				for (int i = 0; i < rows.length(); i++) {
					CartItem item = CartItem.fromJson(rows.getJSONObject(i));
					if (!shops.containsKey(item.shopId)) {
						shops.put(item.shopId, new ArrayList());
					}
					shops.get(item.shopId).add(item);
				}
				response.setResultData(new ArrayList(shops.values()));
			}
			break;
		}
		case 13002:
		case 13004:
			// Both actions turn the request's map into a string form; 13002 posts to add and 13004
			// posts to count.
			JsonHttp.answer(JsonHttp.post(PATH + (request.getActionId() == 13002 ? "add" : "count"), form((Map) request.getRequestData())), response);
			break;
		case 13003:
			// The request data is sent as its text, so an id string such as "4,9" goes out as
			// ids=4,9.
			JsonHttp.answer(JsonHttp.post(PATH + "delete", Collections.singletonMap("ids", String.valueOf(request.getRequestData()))), response);
			break;
		case 13005: {
			JSONArray rows = JsonHttp.postForRows(PATH + "list", null, response);
			// The count is set only on a success code. It is the number of rows, not the sum of
			// their nums, and a missing list counts as 0.
			if (response.getResultCode() == 0) {
				response.setResultData(Integer.valueOf(rows == null ? 0 : rows.length()));
			}
			break;
		}
		}
	}

	private static Map<String, String> form(Map<String, Object> values) {
		Map<String, String> form = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			// Every value goes through String.valueOf, so the number 3 becomes "3" and a null
			// value becomes the text "null".
			form.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return form;
	}
}
