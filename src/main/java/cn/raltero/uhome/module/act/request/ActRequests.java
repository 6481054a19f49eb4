/*
 * Serves the community activity screens through one shared instance. The network actions call
 * JsonHttp on the act path, with the community or the activity id as parameters, and
 * JsonHttp.answer decides whether a result is set. The kept list lives only in memory and is
 * guarded by its own lock.
 */
package cn.raltero.uhome.module.act.request;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.common.api.JsonModels;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.act.model.ActDraft;
import cn.raltero.uhome.module.act.model.ActInfo;
import cn.raltero.uhome.module.common.ActListResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The community's activities: 20001 fetches them (ActListResult), 20002 keeps a fetched list on
 * the device (0 once kept), 20025 the kept list; 20007 and 20026 one activity (by id); 20018
 * whether it still takes applications, 20004 the application (ActDraft); 20009 closes one's own
 * activity to applications.
 */
public class ActRequests implements RequestProcessor {
	static final String ACT = "uhomecp-app/rest-api/v1/act/";
	private static ActRequests instance;
	/**
	 * Cleared and refilled in place under its own monitor, which is why the field can be final.
	 */
	private final List<ActInfo> kept = new ArrayList<ActInfo>();

	public static synchronized ActRequests get() {
		if (instance == null) {
			instance = new ActRequests();
		}
		return instance;
	}

	public static ActRequests getInstance() {
		return get();
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		Object data = request.getData();
		switch (request.getActionId()) {
		case 20001:
			JSONObject json = JsonHttp.get(ACT + "list.json", community());
			if (JsonHttp.answer(json, response)) {
				ActListResult result = new ActListResult();
				// getJSONObject throws when the reply has no data object, so such a reply throws
				// out of process rather than answering an empty list.
				result.list = JsonModels.list(json.getJSONObject("data").optJSONArray("list"), ActInfo.class);
				result.hasMore = json.getJSONObject("data").optBoolean("hasMore");
				response.setResultData(result);
			}
			break;
		case 20002:
			synchronized (kept) {
				kept.clear();
				// The data must be a List of ActInfo; it is copied in, so the caller's later
				// changes don't reach the kept list.
				kept.addAll((List<ActInfo>) data);
			}
			response.setResultData(Integer.valueOf(0));
			break;
		case 20025:
			synchronized (kept) {
				// Each call answers a fresh copy, so a screen that changes its list leaves the
				// kept one intact.
				response.setResultData(new ArrayList<ActInfo>(kept));
			}
			break;
		case 20007:
		case 20026:
			// detail returns null on failure, so a failed lookup answers null beside the error
			// that JsonHttp.answer recorded.
			response.setResultData(detail(id(data), response));
			break;
		case 20018:
			// Only JsonHttp.answer handles the reply; no result data is set here.
			JsonHttp.answer(JsonHttp.get(ACT + "canJoin.json", id(data)), response);
			break;
		case 20004:
			ActDraft draft = (ActDraft) data;
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", String.valueOf(draft.getId()));
			params.put("count", String.valueOf(draft.getCount()));
			JsonHttp.answer(JsonHttp.post(ACT + "join.json", params), response);
			break;
		case 20009:
			JsonHttp.answer(JsonHttp.post(ACT + "stop.json", id(data)), response);
			break;
		}
	}

	static Map<String, String> id(Object id) {
		return Collections.singletonMap("id", String.valueOf(id));
	}

	static Map<String, String> community() {
		// The community is read from the user session on every call, so a switch of community
		// takes effect at once.
		return Collections.singletonMap("communityId", UserSession.getInstance().getCommunityId());
	}

	/** One activity, its publishing time under both its names; null where it failed. */
	static ActInfo detail(Map<String, String> id, ApiResponse response) throws Exception {
		JSONObject json = JsonHttp.get(ACT + "detail.json", id);
		if (!JsonHttp.answer(json, response)) {
			return null;
		}
		ActInfo act = JsonModels.fill(new ActInfo(), json.getJSONObject("data"));
		// Copies pubTime into publishTime, so code that reads either name gets the time.
		act.publishTime = act.pubTime;
		return act;
	}
}
