/*
 * Routes the access module's requests by action id and turns server replies into result data.
 * handleRequest answers 18002 from the local door table and 18006 from the cached elevator group
 * without a network call, and sends the other listed ids over HTTP. For those ids, getUrl,
 * getRequestMethod, getHeaders and getRequestBody describe the call by the same ids, and
 * processRespContent parses the reply. The door-list and elevator-group parsers also write what
 * they parse into AccessDao and ElevatorStore, the stores the two local actions read. One shared
 * instance is handed out through getInstance.
 */
package com.welvaza.hardware.module.access.processor;

import android.content.Context;

import cn.raltero.framework.cookie.CookieHelper;
import cn.weldabex.lib.log.Logger;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.common.model.LotteryResult;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.user.UserManager;
import com.welvaza.hardware.module.access.db.AccessDao;
import com.welvaza.hardware.module.access.model.DoorInfo;
import com.welvaza.hardware.module.access.model.ElevatorGroup;
import com.welvaza.hardware.module.access.store.ElevatorStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessProcessor extends BaseHttpProcessor {
    /**
     * Created by the first getInstance call and kept for the life of the process; the Context
     * passed on that first call is the one kept, and later ones are ignored.
     */
    private static AccessProcessor instance;

    private Context context;

    private AccessDao dataManager = null;

    protected AccessProcessor(Context context) {
        this.context = context;
        dataManager = AccessDao.getInstance();
    }

    /**
     * Synchronized so that threads racing on the first call can't create two instances.
     */
    public synchronized static AccessProcessor getInstance(Context context) {
        if (instance == null) {
            instance = new AccessProcessor(context);
        }
        return instance;
    }

    @Override
    protected void handleRequest(Request req) {
        switch (req.getActionId()) {
            case 18002: {
                sendDoorList(req);
                break;
            }
            case 18001:
            case 18003:
            case 18004:
            case 18101:
            case 18005:
            // processRespContent has no case for 18004 or 18007, so this class gives their
            // responses no result data.
            case 18007: {
                sendHttpRequest(req);
                break;
            }
            // Served from whatever the last successful 18005 reply cached for the current user and
            // community; before any save this is a group with keyU "" and no elevators.
            case 18006: {
                sendElevatorInfo(req);
                break;
            }
            default:
                break;
        }
    }

    private void sendElevatorInfo(Request req) {
        Response response = new Response();
        // The result code is always 0 here; an empty cache shows up as empty data, not as a
        // failure.
        response.setResultCode(0);
        response.setResultData(ElevatorStore.getInstance().getElevatorGroup());
        this.deliverResponse(req, response);
    }

    private void sendDoorList(Request req) {
        Response response = new Response();
        response.setResultCode(0);

        List<DoorInfo> doors = new ArrayList<>();

        // Reads from the same AccessDao that parseDoorList refills on each successful 18001 reply.
        doors = AccessDao.getInstance().queryAll();
        response.setResultData(doors);

        this.deliverResponse(req, response);
    }

    @Override
    public Map<String, String> getHeaders(int apitype, Object content) {
        Map<String, String> headers = null;
        // Only the four ids that send a JSON string body get these headers; every other id uses
        // the base class's headers.
        switch (apitype) {
            case 18005:
            case 18003:
            case 18004:
            case 18007: {
                headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                // The token is read when the request is built, so it belongs to whoever is signed
                // in at that moment; a null user info throws here.
                headers.put("token", UserManager.getInstance().getUserInfo().token);
                headers.put("source", UHomeApp.getSource());
                headers.put("versionCode", UHomeApp.versionCode);
                headers.put("deviceId", UHomeApp.deviceId);
                headers.put("systemVersionCode", Integer.toString(android.os.Build.VERSION.SDK_INT));
                headers.put("phoneModel", android.os.Build.MODEL);

                headers.put("Cookie", CookieHelper.getCookie());
                headers.put("platform", "SEGI");
                headers.put("version", UHomeApp.versionName);
                break;
            }
            default:
                headers = super.getHeaders(apitype, content);
        }
        return headers;

    }

    @Override
    public byte[] getRequestBody(int apitype, Object object) {
        byte[] data = null;
        switch (apitype) {
            case 18005:
            case 18003:
            case 18004:
            case 18007: {
                // Callers must pass the body as a String for these ids, or the cast fails;
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                data = ((String) object).getBytes();
                break;
            }
            default:
                data = super.getRequestBody(apitype, object);
        }

        return data;
    }

    @Override
    public String getUrl(int apiType, Object object) {
        // Each path below has no leading slash and is appended straight to BASE_URL; an unknown id
        // returns the base URL alone.
        String url = ApiConfig.BASE_URL;
        switch (apiType) {
            case 18001:
                url += "door-restapi/v1/userapp/doorList?";
                break;
            case 18003:
                url += "uhomecp-app/v1/userapp/opendoor/submit.json";
                break;
            case 18004:
                url += "door-restapi/v1/userapp/openhis/submit";
                break;
            case 18005:
                url += "basic-data-api/rest-api/v1/customerElevGroupSetting/queryGroupFloorByUser";
                break;
            case 18007:
                url += "door-restapi/v1/userapp/workorder/submit";
                break;
            case 18101:
                url += "community-app/rest-api/v1/lottery/forward.json";
                break;
            default:
                break;
        }
        return url;
    }

    @Override
    protected void processRespContent(Request request, JSONObject jsonObj, Response response) {
        Logger.debug("AccessProcessor", "processRespContent");

        // Replies to other ids fall through without any change to the response.
        switch (request.getActionId()) {
            case 18001: {
                parseDoorList(jsonObj, response);
                break;
            }
            case 18003: {
                parseOpenResult(jsonObj, response);
                break;
            }
            case 18101: {
                parseForwardInfo(jsonObj, response);
                break;
            }
            case 18005: {
                parseElevatorGroup(jsonObj, response);
                break;
            }
        }
    }

    private void parseElevatorGroup(JSONObject jsonObj, Response response) {
        if (jsonObj == null) {
            return;
        }
        // A reply without "data" returns early, leaving the result data unset and the cache
        // untouched.
        if (!jsonObj.has("data")) {
            return;
        }

        ElevatorGroup retGroup = null;
        try {
            // Only a zero result code updates the cache and builds a group; otherwise the result
            // data is set to null.
            if (response.getResultCode() == 0 && jsonObj != null && jsonObj.has("data")) {
                // keyU, elevatorGroup
                JSONObject groupData = jsonObj.optJSONObject("data");
                String keyU = groupData.optString("keyU");
                JSONArray jsonArr = groupData.optJSONArray("elevatorGroup");
                // The raw elevatorGroup array is cached as text before parsing, so ElevatorStore
                // can later rebuild the same ElevatorInfo objects. If "data" is not an object or
                // has no array, the null dereference lands in the catch and the code becomes 4003.
                saveElevatorInfo(keyU, jsonArr.toString());
                retGroup = ElevatorGroup.fromJson(jsonObj.optJSONObject("data"));
            }
            response.setResultData(retGroup);
        } catch (Exception e) {
            response.setResultCode(4003);
        }
    }

    private void saveElevatorInfo(String keyU, String jsonArr) {
        ElevatorStore.getInstance().saveElevatorGroup(keyU, jsonArr);
    }

    private void parseOpenResult(JSONObject jsonObj, Response response) {
        int resultCode = 0;
        String resultMessage = "";
        try {
            // getInt and getString throw when "code" or "message" is missing, and both setters
            // come after both reads. A reply lacking either key therefore becomes 4003. A full
            // reply such as {"code":0,"message":"ok"} passes code 0 and description "ok" to the
            // caller.
            resultCode = jsonObj.getInt("code");
            resultMessage = jsonObj.getString("message");

            response.setResultCode(resultCode);
            response.setResultDesc(resultMessage);
        } catch (JSONException e) {
            Logger.error("AccessProcessor", "parsedOpenData excetion", e);
            response.setResultCode(4003);
        }
    }

    public void parseDoorList(JSONObject jsonObj, Response response) {
        try {
            List<DoorInfo> doorList = new ArrayList<DoorInfo>();
            if (response.getResultCode() == 0 && jsonObj.has("data")) {
                // getJSONArray throws when "data" is not an array, which ends in code 4003 with no
                // result data set.
                JSONArray jsonDataArr = jsonObj.getJSONArray("data");
                if (jsonDataArr != null && jsonDataArr.length() > 0) {
                    for (int i = 0; i < jsonDataArr.length(); i++) {
                        JSONObject itemObj = (JSONObject) jsonDataArr.opt(i);
                        doorList.add(parseDoor(itemObj));
                    }
                }
            }
            try {
                // Only a successful response replaces the community's cached doors, even with an
                // empty list; a failed one keeps them. Database errors are only printed, and the
                // parsed list is still returned.
                if (response.getResultCode() == 0) {
                    AccessDao dao = AccessDao.getInstance();
                    // The community is the signed-in user's at parse time, not the communityId
                    // fields inside the parsed doors.
                    dao.deleteByCommunity(UserManager.getInstance().getUserInfo().communityId);
                    dao.insertAll(doorList);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The list is set even for a nonzero result code; in that case it is empty.
            response.setResultData(doorList);
        } catch (JSONException e) {
            response.setResultCode(4003);
        }
    }

    /**
     * Missing fields become 0 or "" through the opt getters. The device id is read from the
     * lowercase key "deviceid", unlike the camelCase keys around it. Every parsed door starts
     * unselected.
     */
    private DoorInfo parseDoor(JSONObject itemObj) throws JSONException {
        DoorInfo door = new DoorInfo();

        door.doorId = itemObj.optLong("doorId");
        door.name = itemObj.optString("name");
        door.flag = itemObj.optInt("flag");
        door.communityId = itemObj.optString("communityId");
        door.doorIdStr = itemObj.optString("doorIdStr");
        door.doorType = itemObj.optInt("doorType");
        door.description = itemObj.optString("description");
        door.ssid = itemObj.optString("ssid");

        door.deviceId = itemObj.optString("deviceid");
        door.deviceType = itemObj.optString("deviceType");
        door.flagName = itemObj.optString("flagName");

        door.selected = false;
        return door;
    }

    private void parseForwardInfo(JSONObject jsonObj, Response response) {
        // Expects a "data" object with forwardType and forwardUrl; the URL lands in the result's
        // url field.
        if (response.getResultCode() == 0) {
            JSONObject dataObj = jsonObj.optJSONObject("data");

            LotteryResult result = new LotteryResult();
            result.forwardType = dataObj.optString("forwardType");
            result.url = dataObj.optString("forwardUrl");
            response.setResultData(result);
        }
    }

    @Override
    public int getRequestMethod(int apitype, Object object) {
        // Unknown ids return 0, the same value as 18001.
        int result = 0;
        switch (apitype) {
            case 18001:
                result = 0;
                break;
            case 18004:
            case 18101:
            case 18003:
            case 18005:
            case 18007:
                result = 1;
                break;
            default:
                break;
        }
        return result;
    }
}
