/*
 * Runs the rental requests on the request framework's thread. Each action id picks a path under
 * PATH and builds its form parameters from the request data. JsonHttp posts them and records the
 * outcome on the response, and the rows are parsed into HouseDetails or DictItems. Fetching the
 * rental list also records the publish time of its last house in AgreementStore, where the next
 * page's filters can find it.
 */
package cn.raltero.uhome.module.lease.api;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.BaseApi;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.db.AgreementStore;
import cn.raltero.uhome.module.dict.DictItem;
import cn.raltero.uhome.module.lease.model.HouseDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 租房: 24002 lists the houses for rent that the filters (a map) let through, 24010 the page after
 * the oldest shown (whose date AgreementStore keeps); 24003 fetches one by its id; 24004 lists the
 * user's own offers, 24005 the houses he booked a viewing of; 24001 publishes an offer (a
 * HouseDetail), 24008 changes one, 24007 withdraws one by its id; 24006 books a viewing (the
 * house's id, the contact's name, phone and a message, in that order); 24012, 24013 and 24014 the
 * filters' choices: rooms, rents (DictItems) and the areas of each district.
 */
public class LeaseApi extends BaseApi {
	/**
	 * Relative to the base that JsonHttp posts to; each action appends its own endpoint.
	 */
	private static final String PATH = "uhomecp-app/v1/lease/";
	private static LeaseApi instance;

	public static synchronized LeaseApi getInstance() {
		if (instance == null) {
			instance = new LeaseApi();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		// Its type depends on the action: a filter map, an id, a HouseDetail or a list of four
		// values.
		Object data = request.getRequestData();
		switch (request.getActionId()) {
		case 24002:
		case 24010:
			// Both ids post to the same "list" endpoint; they differ only in the filter map the
			// caller sends, and both record the oldest date.
			response.setResultData(houses(JsonHttp.postForRows(PATH + "list", (Map<String, String>) data, response), true));
			break;
		case 24004:
		case 24005:
			// The user's own lists do not move the oldest date.
			response.setResultData(houses(JsonHttp.postForRows(PATH + (request.getActionId() == 24004 ? "mine" : "reserved"), null, response), false));
			break;
		case 24003: {
			// The id is sent as its string form, so null is sent as "null".
			JSONObject json = JsonHttp.post(PATH + "detail", Collections.singletonMap("id", String.valueOf(data)));
			if (JsonHttp.answer(json, response)) {
				// Set only on success; getJSONObject throws where "data" is not an object.
				response.setResultData(HouseDetail.fromJson(json.getJSONObject("data")));
			}
			break;
		}
		case 24001:
		case 24008: {
			// Flattens the house into form fields: each top-level key is sent as optString gives
			// it, so a nested object or array is sent as its JSON text.
			JSONObject house = ((HouseDetail) data).toJson();
			Map<String, String> params = new HashMap<String, String>();
			for (Iterator<String> keys = house.keys(); keys.hasNext();) {
				String key = keys.next();
				params.put(key, house.optString(key));
			}
			// Only the code and message are recorded; no result data is set.
			JsonHttp.answer(JsonHttp.post(PATH + (request.getActionId() == 24001 ? "publish" : "update"), params), response);
			break;
		}
		case 24007:
			JsonHttp.answer(JsonHttp.post(PATH + "withdraw", Collections.singletonMap("id", String.valueOf(data))), response);
			break;
		case 24006: {
			// Read by position: 0 is the house id, 1 the name, 2 the phone and 3 the message; a
			// list shorter than four throws, and a null value is sent as "null".
			List values = (List) data;
			Map<String, String> params = new HashMap<String, String>();
			params.put("rentId", String.valueOf(values.get(0)));
			params.put("contactName", String.valueOf(values.get(1)));
			params.put("contactTel", String.valueOf(values.get(2)));
			params.put("message", String.valueOf(values.get(3)));
			JsonHttp.answer(JsonHttp.post(PATH + "reserve", params), response);
			break;
		}
		case 24012:
		case 24013:
			// 24012 reads rooms and 24013 rents, both as DictItem lists.
			response.setResultData(choices(JsonHttp.postForRows(PATH + (request.getActionId() == 24012 ? "rooms" : "rents"), null, response)));
			break;
		case 24014: {
			JSONArray districts = JsonHttp.postForRows(PATH + "areas", null, response);
			// Where no rows are given, no result data is set.
			if (districts != null) {
				LinkedHashMap<String, LinkedList<DictItem>> areas = new LinkedHashMap<String, LinkedList<DictItem>>();
				for (int i = 0; i < districts.length(); i++) {
					JSONObject district = districts.getJSONObject(i);
					// Districts keep the server's order; a repeated district name replaces the
					// earlier one's areas but keeps the first position.
					areas.put(district.optString("name"), new LinkedList<DictItem>(choices(district.optJSONArray("areas"))));
				}
				response.setResultData(areas);
			}
			break;
		}
		}
	}

	/** The houses of the rows; for the rental list, the date of the last is kept as the oldest shown. */
	private static List houses(JSONArray rows, boolean rentalList) throws Exception {
		// No rows gives a null result, not an empty list.
		if (rows == null) {
			return null;
		}
		List list = new ArrayList();
		for (int i = 0; i < rows.length(); i++) {
			list.add(HouseDetail.fromJson(rows.getJSONObject(i)));
		}
		// An empty page leaves the date stored before unchanged.
		if (rentalList && list.size() > 0) {
			// Stores the last row's publish time, so the server's row order decides which date is
			// kept.
			AgreementStore.getInstance().setOldDate(((HouseDetail) list.get(list.size() - 1)).getPublishTime());
		}
		return list;
	}

	private static ArrayList<DictItem> choices(JSONArray rows) {
		ArrayList<DictItem> items = new ArrayList<DictItem>();
		// Null rows give an empty list.
		for (int i = 0; rows != null && i < rows.length(); i++) {
			DictItem item = new DictItem(rows.optJSONObject(i).optString("id"), rows.optJSONObject(i).optString("name"));
			// The code is not part of the constructor, so it is set afterwards.
			item.code = rows.optJSONObject(i).optString("code");
			items.add(item);
		}
		return items;
	}
}
