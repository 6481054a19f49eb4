/*
 * Routes message-centre actions either to the device's MessageDao or to the server. execute
 * answers 50002 and 50004 at once from the DAO through deliver, with no network call, and sends
 * everything else, which the getters below describe. For 50001 and 50003 a successful reply is
 * parsed, merged into the DAO and returned as the list of merged items.
 */
package com.welvaza.base.module.message.api;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;

import com.welvaza.base.module.message.dao.MessageDao;
import com.welvaza.base.module.message.model.MessageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心接口: 50004 subscribes the user to a message group (data: a map with groupId), as when
 * a notice of that group is opened, and sent as a local request marks the group's messages read;
 * 50002 the message centre's groups kept on the device; 50001 asks for the notice groups of the user's area
 * (provinceId, cityId) with the user's own, whose messages become the centre's groups; 50003 lists a
 * group's messages (groupId). MessageDao keeps the messages on the device.
 */
public class MessageApi extends BaseHttpProcessor {
    private static MessageApi instance;

    public static synchronized MessageApi getInstance() {
        if (instance == null) {
            instance = new MessageApi();
        }
        return instance;
    }

    public static MessageApi getNoticeList() {
        return getInstance();
    }

    @Override
    public void execute(Request request) {
        if (request.getActionId() == 50002) {
            // the message centre's groups, each with its latest message and unread count, as kept
            // on the device (null when none)
            Response response = new Response();
            response.setCode(0);
            response.setData(MessageDao.getInstance().getConversationList());
            deliver(request, response);
        } else if (request.getActionId() == 50004) {
            // a group opened from the message centre: its messages kept on the device are read
            Response response = new Response();
            response.setCode(0);
            // The data must be a Map holding groupId, or this cast fails; whatever
            // markReadByGroupId returns becomes the response data as it is.
            response.setData(MessageDao.getInstance().markReadByGroupId(String.valueOf(((Map<?, ?>) request.getData()).get("groupId"))));
            deliver(request, response);
        } else {
            send(request);
        }
    }

    @Override
    public String getRequestUrl(int actionId, Object data) {
        // 50002 has no path because execute never sends it; any unknown action gets an empty URL.
        if (actionId == 50004) {
            return ApiConfig.BASE_URL + "uhomecp-im/v1/group/subscribe";
        } else if (actionId == 50001) {
            return ApiConfig.BASE_URL + "uhomecp-im/v1/group/areaGroups";
        } else if (actionId == 50003) {
            return ApiConfig.BASE_URL + "uhomecp-im/v1/group/messageList";
        }
        return "";
    }

    @Override
    public int getType(int actionId, Object data) {
        return 1;
    }

    @Override
    public Map<String, String> getParams(int actionId, Object data) {
        Map<String, String> params = new HashMap<String, String>();
        if (data instanceof Map) {
            // Every key and value of Map data becomes a parameter through String.valueOf, so a
            // null value is sent as the text "null"; e.g. {provinceId=3, cityId=31} gives
            // provinceId "3" and cityId "31". Non-Map data sends none.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return params;
    }

    @Override
    protected void processRespContent(Request request, JSONObject json, Response response) {
        JSONArray array = json.optJSONArray("data");
        // Only 50001 and 50003 with result code 0 and a data array are parsed; other replies are
        // left untouched here.
        if ((request.getActionId() == 50003 || request.getActionId() == 50001) && response.getCode() == 0 && array != null) {
            ArrayList<MessageItem> messages = new ArrayList<MessageItem>();
            for (int i = 0; i < array.length(); i++) {
                MessageItem item = MessageItem.fromJson(array.optJSONObject(i));
                // a message read on the device stays read
                if (MessageDao.getInstance().exists("msg_id=? AND message_status=1", new String[] {item.msgId})) {
                    // Set before the write below, so the stored row keeps status 1 too.
                    item.messageStatus = 1;
                }
                // Update by msg_id first and insert only when no row matched, so a message that
                // comes twice keeps one stored row.
                if (MessageDao.getInstance().update(item, "msg_id=?", new String[] {item.msgId}) == 0) {
                    MessageDao.getInstance().insert(item);
                }
                // The list keeps the server's order and holds the merged items, read state
                // included.
                messages.add(item);
            }
            response.setData(messages);
        }
    }
}
