/*
 * Serves suggestion requests by action id. 8001 posts one Suggestion as a form with the keys type
 * and context. 8002 fetches the user's list and builds a Suggestion from each row. For 8002 the
 * list is set as the result data only when JsonHttp.answer reports the call succeeded; otherwise
 * the response keeps just what answer recorded.
 */
package cn.raltero.uhome.module.suggest.logic;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;

import com.welvaza.base.module.suggest.model.Suggestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's suggestions, on the paths of the new generation's SuggestApiRequests: 8001 sends one
 * (data: a Suggestion with its type and content), 8002 lists the user's (the data: Suggestions).
 */
public class SuggestManager implements RequestProcessor {
	private static SuggestManager instance;

	public static synchronized SuggestManager getInstance() {
		if (instance == null) {
			instance = new SuggestManager();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		switch (request.getActionId()) {
		case 8001:
			Suggestion suggestion = (Suggestion) request.getData();
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", suggestion.type);
			// The server's key for the text is context, so content is sent under that name, and
			// 8002 reads it back from the same key.
			params.put("context", suggestion.content);
			JsonHttp.answer(JsonHttp.post("uhomecp-app/rest-api/v1/couster-suggest/save.json", params), response);
			break;
		case 8002:
			JSONObject json = JsonHttp.get("uhomecp-app/rest-api/v1/couster-suggest/list.json", null);
			if (JsonHttp.answer(json, response)) {
				List<Suggestion> suggestions = new ArrayList<Suggestion>();
				JSONObject data = json.optJSONObject("data");
				// A missing data object or result array yields an empty list rather than a null
				// result.
				JSONArray result = data == null ? null : data.optJSONArray("result");
				for (int i = 0; result != null && i < result.length(); i++) {
					JSONObject item = result.getJSONObject(i);
					Suggestion each = new Suggestion();
					each.id = item.optInt("sugId");
					each.content = item.optString("context");
					each.createDate = item.optString("createDate");
					each.type = item.optString("type");
					suggestions.add(each);
				}
				response.setResultData(suggestions);
			}
			break;
		}
	}
}
