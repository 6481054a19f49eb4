/*
 * Answers four business-circle actions by POSTing to paths under uhomecp-app/v1/business/ and
 * putting the parsed models on the response. The two list actions share one branch and differ only
 * in path and row parser. The two detail actions share another branch and send the request data,
 * as a string, as the single id parameter. Any other action id leaves the response untouched.
 */
package cn.raltero.uhome.module.businesscircle.service;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.module.businesscircle.model.BusinessItem;
import cn.raltero.uhome.module.businesscircle.model.SellerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商圈: 22001 lists the sellers, 22004 the discounts (BusinessItems), 22005 fetches a seller by its
 * id with its foods, 22006 a food or discount by its id with its seller.
 */
public class BusinessService implements RequestProcessor {
	private static final String PATH = "uhomecp-app/v1/business/";
	private static BusinessService instance;

	public static synchronized BusinessService getInstance() {
		if (instance == null) {
			instance = new BusinessService();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		switch (request.getActionId()) {
		case 22001:
		case 22004: {
			// The list calls send no parameters, and a null rows array leaves the response without
			// result data.
			JSONArray rows = JsonHttp.postForRows(PATH + (request.getActionId() == 22001 ? "sellers" : "discounts"), null, response);
			if (rows != null) {
				List list = new ArrayList();
				for (int i = 0; i < rows.length(); i++) {
					// getJSONObject throws where a row is not an object, and that exception leaves
					// process.
					JSONObject row = rows.getJSONObject(i);
					list.add(request.getActionId() == 22001 ? SellerInfo.fromJson(row) : BusinessItem.fromJson(row));
				}
				response.setResultData(list);
			}
			break;
		}
		case 22005:
		case 22006: {
			JSONObject json = JsonHttp.post(PATH + (request.getActionId() == 22005 ? "seller" : "item"),
					Collections.singletonMap("id", String.valueOf(request.getRequestData())));
			// data is read before the answer check, but a result is set only where the answer is
			// accepted and data is an object.
			JSONObject data = json.optJSONObject("data");
			if (JsonHttp.answer(json, response) && data != null) {
				response.setResultData(request.getActionId() == 22005 ? SellerInfo.fromJson(data) : BusinessItem.fromJson(data));
			}
			break;
		}
		}
	}
}
