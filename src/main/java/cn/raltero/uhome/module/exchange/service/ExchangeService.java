/*
 * Handles the swap actions on the worker side. Each case fills one params map, calls a GET or POST
 * under EXCHANGE through JsonHttp, and lets JsonHttp or JsonModels set the response. The community
 * list keeps two id bounds in AgreementStore: 5011 asks for ids after the largest seen and 5010
 * for ids before the smallest. Every row either call returns can widen those bounds. The writes
 * take an ExchangeDetail, while the lookup and the takedown take its id.
 */
package cn.raltero.uhome.module.exchange.service;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.common.api.JsonModels;
import cn.raltero.uhome.db.AgreementStore;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.act.api.ActApi;
import cn.raltero.uhome.module.exchange.model.ExchangeDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Swaps: 5011 the community's swaps newer than those shown, 5010 the older ones after them (the
 * ids between which the list stands are kept in AgreementStore), 5002 the user's own, 5003 those
 * he asked for, 5004 one (its askers too), 5005 publishes one, 5006 changes one's own, 5007 takes
 * one's own down.
 */
public class ExchangeService implements RequestProcessor {
	private static final String EXCHANGE = "uhomecp-app/rest-api/v1/exchange/";
	private static ExchangeService instance;

	public static synchronized ExchangeService getInstance() {
		if (instance == null) {
			instance = new ExchangeService();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		// data is the request's payload: an id for 5004 and 5007, an ExchangeDetail for 5005 and
		// 5006, and unused by the lists.
		Object data = request.getData();
		Map<String, String> params = new HashMap<String, String>();
		AgreementStore store = AgreementStore.getInstance();
		switch (request.getActionId()) {
		case 5011:
		case 5010:
			params.put("communityId", UserSession.getInstance().getCommunityId());
			params.put(request.getActionId() == 5011 ? "afterId" : "beforeId",
					request.getActionId() == 5011 ? store.getExchangeMaxId() : store.getExchangeMinId());
			// The return value is used only to move the stored bounds; the response is handed to
			// answerList here, as in 5002 and 5003.
			List<ExchangeDetail> swaps = JsonModels.answerList(JsonHttp.get(EXCHANGE + "list.json", params), response, ExchangeDetail.class);
			for (int i = 0; swaps != null && i < swaps.size(); i++) {
				int id = swaps.get(i).getId();
				// An empty bound takes the first id; otherwise the bound widens. With max "12" and
				// rows 15, 9, 20, the max becomes "20". The min check below, starting from "10",
				// moves to "9". The bounds only widen and never shrink.
				if (store.getExchangeMaxId().length() == 0 || id > Integer.parseInt(store.getExchangeMaxId())) {
					store.setExchangeMaxId(String.valueOf(id));
				}
				if (store.getExchangeMinId().length() == 0 || id < Integer.parseInt(store.getExchangeMinId())) {
					store.setExchangeMinId(String.valueOf(id));
				}
			}
			break;
		case 5002:
			JsonModels.answerList(JsonHttp.get(EXCHANGE + "mine.json", null), response, ExchangeDetail.class);
			break;
		case 5003:
			JsonModels.answerList(JsonHttp.get(EXCHANGE + "wanted.json", null), response, ExchangeDetail.class);
			break;
		case 5004:
			params.put("id", String.valueOf(data));
			JSONObject json = JsonHttp.get(EXCHANGE + "detail.json", params);
			// The swap is built only on a success answer. Its users come from the userList array
			// of the same data object, turned into contacts by ActApi.contacts.
			if (JsonHttp.answer(json, response)) {
				ExchangeDetail swap = JsonModels.fill(new ExchangeDetail(), json.getJSONObject("data"));
				swap.setUserList(ActApi.contacts(json.getJSONObject("data").optJSONArray("userList")));
				response.setResultData(swap);
			}
			break;
		case 5005:
		case 5006:
			ExchangeDetail swap = (ExchangeDetail) data;
			// Both actions send the id as the text of getId, so "0" is sent for an id left at its
			// default.
			params.put("id", String.valueOf(swap.getId()));
			params.put("name", swap.getName());
			params.put("price", swap.getPrice());
			params.put("detail", swap.getDetail());
			// A picture slot never filled is sent as an empty string rather than left out.
			params.put("pic1", swap.getPic1() == null ? "" : swap.getPic1());
			params.put("pic2", swap.getPic2() == null ? "" : swap.getPic2());
			params.put("pic3", swap.getPic3() == null ? "" : swap.getPic3());
			params.put("communityId", UserSession.getInstance().getCommunityId());
			// Publish and edit share one form; only the path tells them apart.
			JsonHttp.answer(JsonHttp.post(EXCHANGE + (request.getActionId() == 5005 ? "publish.json" : "edit.json"), params), response);
			break;
		case 5007:
			params.put("id", String.valueOf(data));
			// The takedown is sent by id alone, with no community.
			JsonHttp.answer(JsonHttp.post(EXCHANGE + "down.json", params), response);
			break;
		}
	}
}
