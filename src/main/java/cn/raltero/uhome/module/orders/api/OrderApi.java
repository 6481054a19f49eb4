/*
 * Turns each action id into a POST under PATH through JsonHttp and sets the parsed result on the
 * response. Results are OrderInfo lists for the list pages and the detail, IdStringInfo reasons,
 * and a list of per-shop CartItem lists for the preview. The singleton keeps lastIds, the paging
 * cursor for each state, across requests. First-page actions don't read it, next-page actions send
 * it as "after", and page updates it after every non-empty page. Actions that change an order set
 * nothing beyond what JsonHttp.answer sets.
 */
package cn.raltero.uhome.module.orders.api;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.BaseApi;
import cn.weldabex.lib.view.alert.IdStringInfo;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.module.cart.model.CartItem;
import cn.raltero.uhome.module.orders.model.OrderInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单: lists of the user's orders, the state given as the request's data ("" all, "7" to pay,
 * "8" to deliver, "9" to receive): 11001 / 11004 / 11005 / 11006 the first page, 11002 / 11017 /
 * 11018 / 11019 the page after the last one fetched; 11007 an order by its id (a list of one);
 * 11016 the reasons to cancel or return (for the request named under "requestId"); 11012 cancels
 * and 11015 returns an order (orderId, reasonId); 11013 confirms receipt, 11014 deletes, 12008
 * checks that it is to pay, each by the order's id. 11008 shows the goods to order from the cart
 * (the cart items' comma-joined ids), 11009 one spec bought at once (gbId, specId, nums), both as
 * a list of each shop's items; 11010 and 11011 order them (with the address, the goods of each
 * shop, descList, and the cards chosen, each with its shop, cardPackInfoList).
 */
public class OrderApi extends BaseApi {
	private static final String PATH = "uhomecp-app/v1/orders/";
	private static OrderApi instance;
	/** The last order fetched of each list. */
	private final Map<String, String> lastIds = new HashMap<String, String>();

	public static synchronized OrderApi getInstance() {
		if (instance == null) {
			instance = new OrderApi();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		Object data = request.getRequestData();
		switch (request.getActionId()) {
		case 11001:
		case 11004:
		case 11005:
		case 11006:
			// After is null, so no cursor is sent, yet page still records this page's last id for
			// the next-page action.
			response.setResultData(page(String.valueOf(data), null, response));
			break;
		case 11002:
		case 11017:
		case 11018:
		case 11019:
			// The state string is the key into lastIds. With nothing recorded yet, get returns
			// null and the first page comes back again. Example: state "7", whose last page ended
			// with order "305", sends after=305.
			response.setResultData(page(String.valueOf(data), lastIds.get(String.valueOf(data)), response));
			break;
		case 11007: {
			// The single order is wrapped in a list, the same shape the list pages give.
			JSONObject json = JsonHttp.post(PATH + "detail", Collections.singletonMap("id", String.valueOf(data)));
			if (JsonHttp.answer(json, response)) {
				List list = new ArrayList();
				list.add(OrderInfo.fromJson(json.getJSONObject("data")));
				response.setResultData(list);
			}
			break;
		}
		case 11016: {
			// Only the follow-up id picks the kind: 11012 asks for cancel reasons, any other id
			// for return reasons. requestId must be an Integer, or the cast throws.
			Map<String, String> params = Collections.singletonMap("kind",
					((Integer) ((Map) data).get("requestId")).intValue() == 11012 ? "cancel" : "return");
			JSONObject json = JsonHttp.post(PATH + "reasons", params);
			// rows is read before answer is checked. Missing or non-array data gives null, and
			// then no result is set.
			JSONArray rows = json.optJSONArray("data");
			if (JsonHttp.answer(json, response) && rows != null) {
				List<IdStringInfo> reasons = new ArrayList<IdStringInfo>();
				for (int i = 0; i < rows.length(); i++) {
					reasons.add(new IdStringInfo(rows.getJSONObject(i).optInt("id"), rows.getJSONObject(i).optString("name")));
				}
				response.setResultData(reasons);
			}
			break;
		}
		case 11012:
		case 11015: {
			Map<String, String> params = new HashMap<String, String>();
			// String.valueOf turns a missing orderId or reasonId into the text "null" rather than
			// throwing.
			params.put("id", String.valueOf(((Map) data).get("orderId")));
			params.put("reasonId", String.valueOf(((Map) data).get("reasonId")));
			JsonHttp.answer(JsonHttp.post(PATH + (request.getActionId() == 11012 ? "cancel" : "return"), params), response);
			break;
		}
		case 11008:
		case 11009: {
			Map<String, String> params = new HashMap<String, String>();
			// A Map is the buy-now form and goes through form; anything else is the cart ids'
			// comma-joined text, sent under oids.
			if (data instanceof Map) {
				params.putAll(form((Map) data));
			} else {
				params.put("oids", String.valueOf(data));
			}
			// Each row of the answer is one shop's array of items and becomes one List<CartItem>,
			// keeping the shops' order.
			JSONArray shops = JsonHttp.postForRows(PATH + "preview", params, response);
			if (shops != null) {
				List list = new ArrayList();
				for (int i = 0; i < shops.length(); i++) {
					List<CartItem> items = new ArrayList<CartItem>();
					for (int j = 0; j < shops.getJSONArray(i).length(); j++) {
						items.add(CartItem.fromJson(shops.getJSONArray(i).getJSONObject(j)));
					}
					list.add(items);
				}
				response.setResultData(list);
			}
			break;
		}
		case 11010:
		case 11011:
			JsonHttp.answer(JsonHttp.post(PATH + "submit", form((Map) data)), response);
			break;
		case 11013:
		case 11014:
		case 12008:
			// The path follows the id: 11013 receive, 11014 delete, any other (12008) pay.
			JsonHttp.answer(JsonHttp.post(PATH + (request.getActionId() == 11013 ? "receive" : request.getActionId() == 11014 ? "delete" : "pay"),
					Collections.singletonMap("id", String.valueOf(data))), response);
			break;
		}
	}

	/** The order's fields as a form: the goods as gbId and nums, a card by its id and its shop's. */
	private static Map<String, String> form(Map<?, ?> data) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<?, ?> entry : data.entrySet()) {
			if (entry.getValue() instanceof List) {
				JSONArray rows = new JSONArray();
				for (Object o : (List) entry.getValue()) {
					rows.put(o instanceof Map ? new JSONObject((Map) o)
							: new JSONObject().put("gbId", ((CartItem) o).gbId).put("nums", ((CartItem) o).count));
				}
				params.put(String.valueOf(entry.getKey()), rows.toString());
			} else {
				params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
		}
		return params;
	}

	/** A page of the list of the state, after the order of the id where one is given. */
	private List page(String state, String after, ApiResponse response) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("state", state);
		if (after != null) {
			params.put("after", after);
		}
		JSONArray rows = JsonHttp.postForRows(PATH + "list", params, response);
		if (rows == null) {
			return null;
		}
		List list = new ArrayList();
		for (int i = 0; i < rows.length(); i++) {
			list.add(OrderInfo.fromJson(rows.getJSONObject(i)));
		}
		if (list.size() > 0) {
			// The cursor becomes the last row's orderId for this state, replacing the previous
			// one.
			lastIds.put(state, ((OrderInfo) list.get(list.size() - 1)).orderId);
		}
		return list;
	}
}
