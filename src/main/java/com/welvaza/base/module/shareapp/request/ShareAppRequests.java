/*
 * Maps each share action id to its server path, chooses how the request is sent and turns the
 * answers into models. The base processor asks getRequestUrl, getType and getBody about a request,
 * execute sends it, and handleResponse puts the parsed result on the Response for the calling
 * screen. Action 43003 yields a list of text lines and 43001 and 43004 yield a ShareInfo. The
 * other actions get no result data set here.
 */
package com.welvaza.base.module.shareapp.request;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.module.shareapp.model.ShareInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享接口: 43002 tops up a phone with a won share gift (data: a map with winId and tel); 43003
 * the neighbours the user invited (answer: a list of lines, name and date); 45001 reports a share
 * of the invitation (data: a map with shareCode, paperId and channel); 45002 reports a share of an
 * activity (data: its JSON text, sent as the body); 43004 the red packet of a new user's first
 * share, under the invitation's names.
 */
public class ShareAppRequests extends BaseHttpProcessor {
    /**
     * Created lazily on first use; getInstance is synchronized so two threads cannot each create
     * one.
     */
    private static ShareAppRequests instance;

    public static synchronized ShareAppRequests getInstance() {
        if (instance == null) {
            instance = new ShareAppRequests();
        }
        return instance;
    }

    @Override
    public String getRequestUrl(int actionId, Object data) {
        if (actionId == 43001) {
            return ApiConfig.BASE_URL + "uhomecp-app/share/inviteInfo";
        } else if (actionId == 43002) {
            return ApiConfig.BASE_URL + "uhomecp-app/share/recharge";
        } else if (actionId == 43003) {
            return ApiConfig.BASE_URL + "uhomecp-app/share/inviteList";
        } else if (actionId == 43004) {
            return ApiConfig.BASE_URL + "uhomecp-app/share/packet";
        } else if (actionId == 45001) {
            return ApiConfig.BASE_URL + "uhomecp-app/share/shareResult";
        } else if (actionId == 45002) {
            return ApiConfig.BASE_URL + "uhomecp-app/act/shareStatistics";
        }
        // An action id not listed above gets an empty URL.
        return "";
    }

    @Override
    public void execute(Request request) {
        send(request);
    }

    @Override
    public int getType(int actionId, Object data) {
        // Only the invited-list query 43003 is type 0; every other action, known or not, is type
        // 1.
        return actionId == 43003 ? 0 : 1;
    }

    @Override
    public byte[] getBody(int actionId, Object data) {
        // Activity statistics whose data is already JSON text are sent as its raw bytes in the
        // platform's default charset. Any other action, or a 45002 whose data is not a String,
        // falls back to the base body.
        if (actionId == 45002 && data instanceof String) {
            return ((String) data).getBytes();
        }
        return super.getBody(actionId, data);
    }

    @Override
    protected void handleResponse(Request request, JSONObject json, Response response) {
        // Only answers with result code 0 are parsed; on any other code no result data is set
        // here.
        if (request.getActionId() == 43003 && response.getResultCode() == 0) {
            ArrayList<String> invited = new ArrayList<String>();
            JSONArray array = json.optJSONArray("data");
            // The null check in the loop condition makes a missing data array yield an empty list
            // rather than an exception.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Each line joins nickName and createDate with two spaces: nickname A and date D
                // give "A  D". A missing field is "" from optString.
                invited.add(item.optString("nickName") + "  " + item.optString("createDate"));
            }
            response.setResultData(invited);
        } else if ((request.getActionId() == 43001 || request.getActionId() == 43004) && response.getResultCode() == 0) {
            JSONObject data = json.optJSONObject("data");
            // Without a data object no result data is set, so the screen receives null.
            if (data != null) {
                ShareInfo info = new ShareInfo();
                info.shareId = data.optString("shareId");
                info.shareCode = data.optString("shareCode");
                info.shareUrl = data.optString("shareUrl");
                info.shareTitle = data.optString("shareTitle");
                info.shareContent = data.optString("shareContent");
                info.shareImage = data.optString("shareImage");
                info.bannerUrl = data.optString("bannerUrl");
                // optInt gives 0 when inviteCount is missing or not a number.
                info.inviteCount = data.optInt("inviteCount");
                JSONArray rules = data.optJSONArray("rules");
                // Rules keep the server's order, and a missing array leaves the list empty.
                for (int i = 0; rules != null && i < rules.length(); i++) {
                    info.rules.add(rules.optString(i));
                }
                response.setResultData(info);
            }
        }
    }
}
