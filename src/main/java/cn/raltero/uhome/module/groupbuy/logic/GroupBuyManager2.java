/*
 * Reads offers from the groupbuy paths. page posts to the list path and maps its rows to
 * GroupBuyProduct. The paging key in AgreementStore links one call to the next: 14001 ignores it
 * and 14003 reads it. Every page that has rows overwrites the key with its last product's id, so
 * 14001 also resets where 14003 continues.
 */
package cn.raltero.uhome.module.groupbuy.logic;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.db.AgreementStore;
import cn.raltero.uhome.module.groupbuy.model.GroupBuyProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团购: 14001 fetches the first page of the community's offers, 14003 the page after the last one
 * fetched (each a list of GroupBuyProducts; the last one's key kept in AgreementStore); 14004
 * fetches a group buy by its id, 15002 a convenience product by its id.
 */
public class GroupBuyManager2 implements RequestProcessor {
	private static final String PATH = "uhomecp-app/v1/groupbuy/";
	private static GroupBuyManager2 instance;

	public static synchronized GroupBuyManager2 getInstance() {
		if (instance == null) {
			instance = new GroupBuyManager2();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		switch (request.getActionId()) {
		case 14001:
			response.setResultData(page(null, response));
			break;
		case 14003:
			response.setResultData(page(AgreementStore.getInstance().getGroupBuyLastKey(), response));
			break;
		case 14004:
		case 15002: {
			// Both actions use one detail path; the result is set only on a success answer that
			// carries a data object.
			JSONObject json = JsonHttp.post(PATH + "detail", Collections.singletonMap("id", String.valueOf(request.getRequestData())));
			JSONObject data = json.optJSONObject("data");
			if (JsonHttp.answer(json, response) && data != null) {
				response.setResultData(GroupBuyProduct.fromJson(data));
			}
			break;
		}
		}
	}

	/** A page of offers, the newest first, from after the key where one is given; its last key is kept. */
	private static List page(String key, ApiResponse response) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// A null or empty key sends no before parameter, which gives the first page.
		if (key != null && key.length() > 0) {
			params.put("before", key);
		}
		JSONArray rows = JsonHttp.postForRows(PATH + "list", params, response);
		// A null rows means no list came back; the response then gets null data.
		if (rows == null) {
			return null;
		}
		List list = new ArrayList();
		for (int i = 0; i < rows.length(); i++) {
			list.add(GroupBuyProduct.fromJson(rows.getJSONObject(i)));
		}
		// An empty page leaves the key alone. Pages ending at ids 30 and then 25 store "30" and
		// then "25", and an empty page after them keeps "25".
		if (list.size() > 0) {
			AgreementStore.getInstance().setGroupBuyLastKey(String.valueOf(((GroupBuyProduct) list.get(list.size() - 1)).id));
		}
		return list;
	}
}
