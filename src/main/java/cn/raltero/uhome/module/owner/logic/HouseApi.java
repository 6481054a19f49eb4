/*
 * Handles the house requests. process switches on the action id, builds the query, calls JsonHttp,
 * and for 4001 to 4003 lets choices turn the data array into HouseChoices. The houses field holds
 * the last 4005 list. It is swapped whole under the instance's lock, and getHouseList hands out
 * copies, so a reader gets either the old list or the new one. setCurrentHouse writes into the
 * user UserManager holds and then raises notice 3018 through OwnerApi's singleton.
 */
package cn.raltero.uhome.module.owner.logic;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.owner.model.HouseChoice;
import cn.raltero.uhome.module.owner.model.HouseInfo;

import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's houses. Adding one picks in turn: 4001 the buildings of the user's community, 4002
 * the units of a building (data: its id), 4003 the rooms of a unit (data: a HouseInfo naming the
 * building in unitId and the unit in unitName), each answered as HouseChoices; 4004 binds the room
 * (data: its id) to the user. 4005 lists the user's houses (HouseInfos), which getHouseList keeps
 * and the signed-in user's house list holds for every screen; setCurrentHouse makes one the
 * current house, which every screen then reads.
 */
public class HouseApi implements RequestProcessor {
	/**
	 * Path prefix joined with each action's file name, such as buildings.json.
	 */
	private static final String HOUSE = "uhomecp-app/rest-api/v1/house/";
	private static HouseApi instance;
	/**
	 * Empty until a 4005 answer succeeds.
	 */
	private List<HouseInfo> houses = new ArrayList<HouseInfo>();

	/**
	 * Created lazily under the class lock so that all callers share one houses list.
	 */
	public static synchronized HouseApi getInstance() {
		if (instance == null) {
			instance = new HouseApi();
		}
		return instance;
	}

	/** The user's houses as 4005 last listed them. */
	public synchronized List<HouseInfo> getHouseList() {
		// A copy, so callers can change or keep it without touching the list 4005 replaces.
		return new ArrayList<HouseInfo>(houses);
	}

	/** Makes the house the user's current one and tells the listeners (3018). */
	public void setCurrentHouse(HouseInfo house) {
		UserManager manager = UserManager.getInstance();
		UserInfo user = manager.getUserInfo();
		// The fields are set before setUserInfo saves the user, and the notice comes last, so
		// listeners of 3018 read the new house.
		user.houseId = house.houseId;
		user.houseName = house.houseName;
		user.communityId = house.communityId;
		user.communityName = house.communityName;
		manager.setUserInfo(user);
		OwnerApi.getInstance().notice(3018);
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		switch (request.getActionId()) {
		case 4001:
			// The buildings are always those of the session's community, and the request's data is
			// not read.
			params.put("communityId", UserSession.getInstance().getCommunityId());
			choices(JsonHttp.get(HOUSE + "buildings.json", params), response);
			break;
		case 4002:
			// The data's string form is sent, so a building id of 12 goes as "12".
			params.put("buildingId", String.valueOf(request.getData()));
			choices(JsonHttp.get(HOUSE + "units.json", params), response);
			break;
		case 4003:
			HouseInfo unit = (HouseInfo) request.getData();
			// unitId carries the building's id here, and unitName names the unit within it.
			params.put("buildingId", String.valueOf(unit.unitId));
			params.put("unitName", unit.unitName);
			choices(JsonHttp.get(HOUSE + "rooms.json", params), response);
			break;
		case 4004:
			params.put("houseId", String.valueOf(request.getData()));
			// Only a result code and text come back; no data is set.
			JsonHttp.answer(JsonHttp.post(HOUSE + "bind.json", params), response);
			break;
		case 4005:
			JSONObject json = JsonHttp.get(HOUSE + "mine.json", null);
			// The list, the saved copy and the result are built only when JsonHttp.answer reports
			// success.
			if (JsonHttp.answer(json, response)) {
				ArrayList<HouseInfo> list = new ArrayList<HouseInfo>();
				JSONArray rows = json.optJSONArray("data");
				// A reply without a data array gives an empty list.
				for (int i = 0; rows != null && i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					HouseInfo house = new HouseInfo();
					// Both ids get the same number from houseId.
					house.id = house.houseId = row.optInt("houseId");
					house.houseName = row.optString("houseName");
					house.communityId = row.optString("communityId");
					house.communityName = row.optString("communityName");
					// Community "Lakeside" and house "3-201" give the address "Lakeside 3-201",
					// which HouseAdapter shows.
					house.address = house.communityName + " " + house.houseName;
					list.add(house);
				}
				// The same lock as getHouseList, so a copy is never taken while the field changes.
				synchronized (this) {
					houses = list;
				}
				// The raw rows are saved, or "[]" when there were none, so the stored list matches
				// the one kept here.
				UserManager.getInstance().saveHouseList(rows == null ? "[]" : rows.toString());
				response.setResultData(list);
			}
			break;
		}
	}

	/** Answers the choices the server listed: their ids and names. */
	private static void choices(JSONObject json, ApiResponse response) {
		// Choices are built only on success; on failure the response keeps what JsonHttp.answer
		// set.
		if (JsonHttp.answer(json, response)) {
			ArrayList<HouseChoice> choices = new ArrayList<HouseChoice>();
			JSONArray rows = json.optJSONArray("data");
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONObject row = rows.optJSONObject(i);
				HouseChoice choice = new HouseChoice();
				choice.id = row.optInt("id");
				choice.name = row.optString("name");
				choices.add(choice);
			}
			response.setResultData(choices);
		}
	}
}
