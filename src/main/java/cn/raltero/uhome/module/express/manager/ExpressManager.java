/*
 * The fetch actions post to a list path and turn the answer into an ActListResult. The keep
 * actions store a copy of a list the caller passes, and the read actions return a copy of what was
 * stored. Both lists live in the single instance, so what 23002 stores is what 23007 returns until
 * the next keep. Both detail actions post to the same detail path.
 */
package cn.raltero.uhome.module.express.manager;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.module.common.ActListResult;
import cn.raltero.uhome.module.express.model.ExpressDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快递管理: the parcels to collect and those sent, fetched from the server and kept here.
 * 23001 / 23004 fetch the received / sent list (an ActListResult); 23002 / 23005 keep the list
 * they are given and answer 0; 23007 / 23008 answer the kept list; 23003 / 23006 fetch one
 * received / sent parcel by its id.
 */
public class ExpressManager implements RequestProcessor {
	private static final String PATH = "uhomecp-app/v1/express/";
	private static ExpressManager instance;
	/**
	 * Both lists start empty, so 23007 before any 23002 answers an empty list, not null.
	 */
	private List<ExpressDetail> received = new ArrayList<ExpressDetail>();
	private List<ExpressDetail> sent = new ArrayList<ExpressDetail>();

	public static synchronized ExpressManager getInstance() {
		if (instance == null) {
			instance = new ExpressManager();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		switch (request.getActionId()) {
		case 23001:
			// A failed fetch leaves null as the result data; post has already set the code and
			// message.
			response.setResultData(fetch("receiveList", response));
			break;
		case 23004:
			response.setResultData(fetch("sendList", response));
			break;
		case 23002:
			keep(true, (List<ExpressDetail>) request.getRequestData());
			// Keeping cannot report a failure here, so the answer is always 0.
			response.setResultData(Integer.valueOf(0));
			break;
		case 23005:
			keep(false, (List<ExpressDetail>) request.getRequestData());
			response.setResultData(Integer.valueOf(0));
			break;
		case 23007:
			response.setResultData(kept(true));
			break;
		case 23008:
			response.setResultData(kept(false));
			break;
		case 23003:
		case 23006:
			// Both kinds of parcel use the detail path; only the id tells them apart.
			JSONObject json = post(PATH + "detail",
					Collections.singletonMap("id", String.valueOf(request.getRequestData())), response);
			JSONObject data = json.optJSONObject("data");
			// The parcel is built only when the code is 0 and a data object came back.
			if (response.getResultCode() == 0 && data != null) {
				response.setResultData(ExpressDetail.fromJson(data));
			}
			break;
		}
	}

	private static ActListResult fetch(String list, ApiResponse response) throws Exception {
		JSONObject json = post(PATH + list, null, response);
		// Any nonzero code returns null before the data is read.
		if (response.getResultCode() != 0) {
			return null;
		}
		ActListResult result = new ActListResult();
		JSONArray rows = json.optJSONArray("data");
		if (rows != null) {
			result.data = new ArrayList<ExpressDetail>();
			for (int i = 0; i < rows.length(); i++) {
				result.data.add(ExpressDetail.fromJson(rows.getJSONObject(i)));
			}
		} else {
			// A missing data array marks the result unchanged, not empty. An answer with "data":
			// [] gives an empty list, while one with no data key sets unchanged.
			result.unchanged = true;
		}
		return result;
	}

	/**
	 * Stores a copy, so later changes to the caller's list do not reach the kept one; a null list
	 * throws in the copy.
	 */
	private synchronized void keep(boolean receivedList, List<ExpressDetail> rows) {
		if (receivedList) {
			received = new ArrayList<ExpressDetail>(rows);
		} else {
			sent = new ArrayList<ExpressDetail>(rows);
		}
	}

	private synchronized List<ExpressDetail> kept(boolean receivedList) {
		// Returns a fresh copy under the same lock keep uses, so callers can change the result
		// freely and never read a list while it is being replaced.
		return new ArrayList<ExpressDetail>(receivedList ? received : sent);
	}

	/** Posts the form and sets the answer's code and message on the response. */
	private static JSONObject post(String path, Map<String, String> params, ApiResponse response) throws Exception {
		JSONObject json = JsonHttp.post(path, params);
		JsonHttp.answer(json, response);
		return json;
	}
}
