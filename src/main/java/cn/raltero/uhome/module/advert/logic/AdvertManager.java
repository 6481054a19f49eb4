/*
 * Serves adverts to the screens through one shared instance. 2001 sends the place code and the
 * session's community as query parameters and turns each returned row into an AdvertItem. 2002
 * posts the given map as it is. Both leave success or failure to JsonHttp.answer.
 */
package cn.raltero.uhome.module.advert.logic;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.advert.model.AdvertItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adverts of the user's community. 2001 lists those of one place of the app (data: the place's
 * code, one of advertTypes) as AdvertItems; 2002 reports what an advert's page read of the user
 * (data: the advert's id and the counts).
 */
public class AdvertManager implements RequestProcessor {
	/** The places that show adverts: the home page, the door page, the share page, the services page. */
	public static final String[] advertTypes = {"1", "2", "3", "4"};
	/** The places, under the name the screens read them from the manager. */
	public final String[] values = advertTypes;
	private static AdvertManager instance;

	public static synchronized AdvertManager getInstance() {
		if (instance == null) {
			instance = new AdvertManager();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		switch (request.getActionId()) {
		case 2001:
			Map<String, String> params = new HashMap<String, String>();
			// String.valueOf turns the data into the place code: "2" stays "2", and null data
			// becomes "null".
			params.put("position", String.valueOf(request.getData()));
			params.put("communityId", UserSession.getInstance().getCommunityId());
			JSONObject json = JsonHttp.get("uhomecp-app/rest-api/v1/advert/list.json", params);
			if (JsonHttp.answer(json, response)) {
				List<AdvertItem> adverts = new ArrayList<AdvertItem>();
				JSONArray rows = json.optJSONArray("data");
				// A reply with no data array answers an empty list, not null.
				for (int i = 0; rows != null && i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					// Only five fields come from the row; status, display and position keep their
					// defaults of "0", 0 and 0.
					adverts.add(new AdvertItem(row.optInt("type"), row.optString("title"), row.optString("picPath"),
							row.optString("url"), row.optString("link")));
				}
				response.setResultData(adverts);
			}
			break;
		case 2002:
			// The data must be a Map of strings, and it is sent unchanged as the form.
			JsonHttp.answer(JsonHttp.post("uhomecp-app/rest-api/v1/advert/statistics.json",
					(Map<String, String>) request.getData()), response);
			break;
		}
	}
}
