/*
 * Describes the instant-messaging actions 25005 to 25009 to the shared HTTP processor and parses
 * their answers; one lazily created instance serves every caller. The getters below give each
 * action its path, type, parameters and body, and handleResponse turns a successful reply into
 * typed result data: a message list, one stored message, or a tag set.
 */
package com.welvaza.base.module.im.api;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.module.message.model.MessageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 即时消息接口: 25005 the new messages of a conversation and 25006 its earlier ones (data: the
 * group id; answer: a list of MessageItem, oldest first); 25007 sends a message (data: its JSON;
 * answer: the MessageItem as stored); 25008 registers the device's push token (data: its JSON);
 * 25009 the push tags of a community (data: a map with communityId; answer: a set of tags).
 */
public class ImApis extends BaseHttpProcessor {
    private static ImApis instance;

    public static synchronized ImApis getInstance() {
        if (instance == null) {
            instance = new ImApis();
        }
        return instance;
    }

    public static ImApis createRequest() {
        return getInstance();
    }

    @Override
    public void execute(Request request) {
        // Every action goes to the network; none is answered on the device.
        send(request);
    }

    @Override
    public String getRequestUrl(int actionId, Object data) {
        String url = ApiConfig.BASE_URL;
        switch (actionId) {
            case 25005:
                return url + "uhomecp-im/v1/message/newMessages";
            case 25006:
                return url + "uhomecp-im/v1/message/history";
            case 25007:
                return url + "uhomecp-im/v1/message/send";
            case 25008:
                return url + "uhomecp-im/v1/push/registerToken";
            case 25009:
                return url + "uhomecp-im/v1/push/tags";
            default:
                // An unknown action gets an empty URL.
                return "";
        }
    }

    @Override
    public int getType(int actionId, Object data) {
        // Type 1 goes to exactly the two actions whose getBody sends a JSON string; every other
        // action is type 0.
        return actionId == 25007 || actionId == 25008 ? 1 : 0;
    }

    @Override
    public Map<String, String> getParams(int actionId, Object data) {
        Map<String, String> params = new HashMap<String, String>();
        if (actionId == 25005 || actionId == 25006) {
            // String.valueOf turns a null group id into the text "null".
            params.put("groupId", String.valueOf(data));
        } else if (actionId == 25009 && data instanceof Map) {
            // Only Map data supplies communityId; any other data sends no parameters for 25009.
            params.put("communityId", String.valueOf(((Map<?, ?>) data).get("communityId")));
        }
        return params;
    }

    @Override
    public byte[] getBody(int actionId, Object data) {
        if ((actionId == 25007 || actionId == 25008) && data instanceof String) {
            // Encoded with the platform default charset; non-string data falls through to the base
            // body.
            return ((String) data).getBytes();
        }
        return super.getBody(actionId, data);
    }

    @Override
    protected void handleResponse(Request request, JSONObject json, Response response) {
        // Replies with a non-zero result code are not parsed here.
        if (response.getResultCode() != 0) {
            return;
        }
        int actionId = request.getActionId();
        if (actionId == 25005 || actionId == 25006) {
            ArrayList<MessageItem> messages = new ArrayList<MessageItem>();
            JSONArray array = json.optJSONArray("data");
            // A missing data array gives an empty list, not null; entries that are not JSON
            // objects reach MessageItem.fromJson as null.
            for (int i = 0; array != null && i < array.length(); i++) {
                messages.add(MessageItem.fromJson(array.optJSONObject(i)));
            }
            response.setResultData(messages);
        } else if (actionId == 25007) {
            JSONObject data = json.optJSONObject("data");
            // Without a data object the sent message gets no result data.
            if (data != null) {
                response.setResultData(MessageItem.fromJson(data));
            }
        } else if (actionId == 25009) {
            // A set, so repeated tags collapse into one; a missing array gives an empty set.
            Set<String> tags = new HashSet<String>();
            JSONArray array = json.optJSONArray("data");
            for (int i = 0; array != null && i < array.length(); i++) {
                tags.add(array.optString(i));
            }
            response.setResultData(tags);
        }
    }
}
