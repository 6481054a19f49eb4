package cn.raltero.uhome.module.lease.api;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.BaseApi;
import cn.raltero.uhome.common.api.JsonHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 租房: 24006 books a viewing of a house (its id, the contact's name, phone and a message, in that order). */
public class LeaseApi extends BaseApi {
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
		switch (request.getActionId()) {
		case 24006:
			List values = (List) request.getRequestData();
			Map<String, String> params = new HashMap<String, String>();
			params.put("rentId", String.valueOf(values.get(0)));
			params.put("contactName", String.valueOf(values.get(1)));
			params.put("contactTel", String.valueOf(values.get(2)));
			params.put("message", String.valueOf(values.get(3)));
			JsonHttp.answer(JsonHttp.post(PATH + "reserve", params), response);
			break;
		}
	}
}
