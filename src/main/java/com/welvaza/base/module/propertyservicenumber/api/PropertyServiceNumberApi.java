/*
 * Turns the three service-number request ids (41001, 41002, 41008) into URLs under
 * ApiConfig.BASE_URL, sends them, and parses their JSON replies into model objects. Callers pass
 * their requests to the shared instance from getInstance. handleRequest sends only those three
 * ids, and parseResponse copies the reply's code and message onto the Response before a per-id
 * parser sets the result data. Base-info replies with code 0 or -1 also update the copy kept in
 * ServiceNumberStore.
 */
package com.welvaza.base.module.propertyservicenumber.api;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.user.ServiceNumberStore;
import com.welvaza.base.module.home.model.MenuItem;
import com.welvaza.base.module.propertyservicenumber.model.ExcellentEmployee;
import com.welvaza.base.module.propertyservicenumber.model.ServiceNumber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PropertyServiceNumberApi extends BaseHttpProcessor {
	private static PropertyServiceNumberApi instance;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static PropertyServiceNumberApi getInstance() {
		if (instance == null) {
			instance = new PropertyServiceNumberApi();
		}
		return instance;
	}

	@Override
	public String getUrl(int requestId, Object paramsObj) {
		String url = ApiConfig.BASE_URL;
		switch (requestId) {
		case 41001:
			url += "bms-api/servicenbr/menuList?";
			break;
		case 41002:
			url += "bms-api/servicenbr/baseInfo?";
			break;
		case 41008:
			url += "bms-api/digital/empeeList?";
			break;
		// Other ids get the bare base URL.
		default:
			break;
		}
		return url;
	}

	@Override
	public void handleRequest(Request request) {
		int requestId = request.getId();
		switch (requestId) {
		case 41001:
		case 41002:
		case 41008:
			// Any other id is not sent from here.
			sendRequest(request);
		}
	}

	@Override
	protected void parseResponse(Request request, JSONObject origJobj, Response response) {
		int code = origJobj.optInt("code");
		String message = origJobj.optString("message");
		response.setCode(code);
		response.setMessage(message);
		int requestId = request.getId();
		switch (requestId) {
		case 41001:
			parseMenuList(request, origJobj, response);
			break;
		case 41002:
			parseBaseInfo(request, origJobj, response);
			break;
		case 41008:
			parseEmployeeList(response, origJobj);
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike the other parsers this one does not check the code; an absent or empty data array
	 * leaves the result data unset rather than setting an empty list.
	 */
	private void parseEmployeeList(Response response, JSONObject origJobj) {
		JSONArray jarray = origJobj.optJSONArray("data");
		List<ExcellentEmployee> list = new ArrayList<ExcellentEmployee>();
		if (jarray != null && jarray.length() > 0) {
			for (int i = 0; i < jarray.length(); i++) {
				ExcellentEmployee ee = ExcellentEmployee.fromJson(jarray.optJSONObject(i));
				list.add(ee);
			}
			response.setResultData(list);
		}
	}

	private void parseBaseInfo(Request request, JSONObject origJobj, Response response) {
		if (response.getCode() == 0) {
			ServiceNumber ai = ServiceNumber.fromJson(origJobj.optJSONObject("data"));
			// The raw data object is stored as a string, or as an empty string when data is
			// missing.
			ServiceNumberStore.getInstance().saveServiceNumbers(origJobj.optJSONObject("data") != null ? origJobj.optJSONObject("data").toString() : "");
			response.setResultData(ai);
		} else if (response.getCode() == -1) {
			ServiceNumberStore.getInstance().saveServiceNumbers("");
			response.setResultData(null);
		}
	}

	private void parseMenuList(Request request, JSONObject origJobj, Response response) {
		if (response.getCode() == 0) {
			JSONArray jarray = origJobj.optJSONArray("data");
			if (jarray != null && jarray.length() > 0) {
				List<MenuItem> list = new ArrayList<MenuItem>();
				for (int i = 0; i < jarray.length(); i++) {
					MenuItem mi = MenuItem.fromJson(jarray.optJSONObject(i));
					list.add(mi);
				}
				response.setResultData(list);
			}
		}
	}

	@Override
	public int getCacheType(int requestId, Object object) {
		switch (requestId) {
		case 41001:
		case 41002:
		case 41008:
			return 0;
		default:
			return 1;
		}
	}

}
