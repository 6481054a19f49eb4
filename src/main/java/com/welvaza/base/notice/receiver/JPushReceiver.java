/*
 * Handles push broadcasts by reading the extra JSON from each intent and turning it into a
 * FlashBoxNotice with parseMessage. The notice is then routed by broadcast action and notice type.
 * Received messages and notifications may send a tag reload or coupon request through newEvent and
 * update red-point data. dispatchMessage then saves and announces them as a TaskExecutor task,
 * while opened notifications are routed to their target. Request answers come back in
 * onRequestFinish, which posts its work to the main looper. The static, synchronized listener list
 * is shared by all instances and is fed by notifyListeners and notifyRefresh.
 */
package com.welvaza.base.notice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.raltero.framework.badge.BadgeUtil;
import cn.raltero.framework.executor.TaskExecutor;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.RequestListener;
import cn.raltero.framework.request.RequestProcessor;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.NetworkUtil;

import com.branoro.msmartsdk.h5.H5Manager;
import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.common.constant.ActionType;
import com.welvaza.base.common.model.AlertMessage;
import com.welvaza.base.common.request.CouponApi;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.helper.MessageUtils;
import com.welvaza.base.module.im.api.ImApis;
import com.welvaza.base.notice.store.PushTagStore;
import com.welvaza.base.notice.store.RedPointManager;
import com.welvaza.base.notice.model.FlashBoxNotice;
import com.welvaza.base.notice.util.TagAliasHelper;
import com.welvaza.base.user.FlashBoxStore;
import com.welvaza.base.user.LotteryInfoStore;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送接收器
 */
public class JPushReceiver extends BroadcastReceiver implements RequestListener {
    //监听器列表
    private static final List<PushListener> listeners = new ArrayList<PushListener>();
    //当前登录用户id
    private String userId;

    /**
     * Intents without extras, or with an empty extra string, are ignored. Malformed JSON is caught
     * and only printed. parseMessage returns null only for a null object, so any parsed extra goes
     * on to routing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent.getExtras()) {
            return;
        }
        Bundle bundle = intent.getExtras();
        final String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (!TextUtils.isEmpty(extra)) {
            // Defaults to 0 when the intent carries no notification id; this is the id cleared
            // below.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID, 0);
            final JSONObject json;
            try {
                json = new JSONObject(extra);
                final FlashBoxNotice notice = parseMessage(json);
                if (notice != null) {

                    // Type 50001 is handled before the self-sender check and for every broadcast
                    // action except notification opened. The whole JSON is appended to the stored
                    // lottery list, and listeners get a null message.
                    if ("50001".equals(notice.type)
                            && !JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                        String lotteryList = LotteryInfoStore.getInstance().getLotteryList();
                        JSONArray jsonArray = null;
                        // An empty stored list starts a new array. A stored string that is not a
                        // JSON array throws JSONException, which ends handling in the outer catch
                        // without saving.
                        if (TextUtils.isEmpty(lotteryList)) {
                            jsonArray = new JSONArray();
                        } else {
                            jsonArray = new JSONArray(lotteryList);
                        }
                        jsonArray.put(json);
                        LotteryInfoStore.getInstance().saveLotteryList(jsonArray.toString());
                        notifyListeners(String.valueOf("50001"), null);
                        return;
                    }

                    //忽略jpush发给自己的消息
                    if (isSelf(notice.sendUserId)) {
                        // A notice sent by the current user has its notification removed and gets
                        // no further processing.
                        JPushInterface.clearNotificationById(context, notifactionId);
                    } else {
                        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

                        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                            // Type 300003 is offered to H5Manager, and the notification is cleared
                            // only when it reports the notice as handled. Any exception thrown
                            // here is printed and swallowed.
                            if ("300003".equals(notice.type)) {
                                try {
                                    boolean isHandle = H5Manager.getInstance().onRemoteNotification(extra, UserManager.getInstance().getUserInfo().mideaId, 0);
                                    if(isHandle) {
                                        JPushInterface.clearNotificationById(context, notifactionId);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else{
                                // For custom messages, handleReload acts only on type
                                // push_type_reload. updateRedPoint and dispatchMessage run for
                                // every type except 300003.
                                handleReload(notice);
                                updateRedPoint(notice);
                                dispatchMessage(notice, intent.getAction());
                            }
                        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                            if("300003".equals(notice.type)) {
                                try {
                                    boolean isHandle = H5Manager.getInstance().onRemoteNotification(extra, UserManager.getInstance().getUserInfo().mideaId, 0);
                                    if(isHandle) {
                                        JPushInterface.clearNotificationById(context, notifactionId);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Notifications, unlike custom messages, can trigger a like or
                                // auth coupon request in place of a tag reload.
                                handleLikeOrAuth(notice);
                                updateRedPoint(notice);
                                dispatchMessage(notice, intent.getAction());
                            }
                        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                            // An opened notification is only routed to its target; nothing is
                            // saved or counted here.
                            IntentRouter.openNoticeTarget(context, extra, notice);
                        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

                        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

                        } else {

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新红点信息
     *
     * @param notice
     */
    private void updateRedPoint(FlashBoxNotice notice) {
        if (notice == null) {
            return;
        }
        // Only these types store the notice title as property notice data; any other type leaves
        // the red-point data unchanged.
        if ("100100".equals(notice.type)
                || "100500".equals(notice.type)
                || "100600".equals(notice.type)
                || "101000".equals(notice.type)
                || "C_PUSH_TYPE_WJ".equals(notice.type)
                || "1".equals(notice.type)
                || "C_PUSH_AUTH_NO".equals(notice.type)
                || "100700".equals(notice.type)
                || "300000".equals(notice.type)) {
            RedPointManager.getInstance().setPropertyNoticeData(notice.title);
        }
    }

    /**
     * 处理重新加载所有标签
     *
     * @param notice
     */
    private void handleReload(final FlashBoxNotice notice) {
        if (null != notice && !TextUtils.isEmpty(notice.type) && "push_type_reload".equals(notice.type)) {
            final Map<String, Object> parameter = new HashMap<String, Object>();
            // Request 25009 goes to ImApis with the user's community id, and onRequestFinish saves
            // the tags it returns.
            parameter.put("communityId", UserManager.getInstance().getUserInfo().communityId);
            newEvent(ImApis.getInstance(), 25009, parameter);
        }
    }

    private void dispatchMessage(final FlashBoxNotice notice, final String actionType) {
        if (notice != null) {
            // Red-point handling, storage and badge updates run as a task on TaskExecutor, so
            // listeners are called from whichever thread runs that task.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Both calls always run because both results are taken before the check.
                    // Listeners are told if either one reports a change.
                    boolean drawRed = RedPointManager.getInstance().handleNotice(notice, actionType);
                    boolean save = FlashBoxStore.getInstance().saveFlashBox(notice);

                    if (drawRed || save) {
                        notifyListeners(notice.type, notice);
                    }

                    // The badge is refreshed only for received notifications. It shows the
                    // property count, or is cleared when the count is zero or less.
                    if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(actionType)) {
                        int count = RedPointManager.getInstance().getPropertyCount();
                        if (count > 0) {
                            BadgeUtil.setBadgeCount(UHomeApp.getAppContext(), count);
                        } else {
                            BadgeUtil.clearBadgeCount(UHomeApp.getAppContext());
                        }
                    }
                }
            });
        }
    }

    /**
     * 处理点赞或认证推送
     *
     * @param notice
     */
    private void handleLikeOrAuth(final FlashBoxNotice notice) {
        // Nothing is sent without a network. A groupId containing LIKE wins over type 1; for
        // example, groupId X_LIKE with type 1 sends the BELIKE code. Both branches send request
        // 1002 to CouponApi, and the reply may show an alert.
        if (null != notice && NetworkUtil.isNetworkAvailable(UHomeApp.getAppContext())) {
            final Map<String, Object> parameter = new HashMap<String, Object>();
            if (!TextUtils.isEmpty(notice.groupId) && notice.groupId.contains("LIKE")) {
                parameter.put("code", ActionType.BELIKE.getCode());
                newEvent(CouponApi.getInstance(), 1002, parameter);
            } else if (notice.type.equals("1")) {
                parameter.put("code", ActionType.AUTH.getCode());
                newEvent(CouponApi.getInstance(), 1002, parameter);
            }
        }
    }

    /**
     * 判断是否是自己发送的推送
     *
     * @param sendUserId
     * @return
     */
    private boolean isSelf(String sendUserId) {
        // The user id is read once and cached in the field, but an empty cached value is read
        // again on each call. An empty sender id never counts as self.
        if (TextUtils.isEmpty(userId)) {
            userId = UserManager.getInstance().getUserInfo().userId;
        }
        if (TextUtils.isEmpty(sendUserId)) {
            return false;
        }
        if (sendUserId.equals(userId)) {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestFinish(final Request request, final Response response) {
        try {
            // Handling is posted to the main looper, and an exception while posting is swallowed.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    int id = request.getId();
                    switch (id) {
                        case 1002:
                            // An alert is shown only for a successful result whose data is an
                            // AlertMessage.
                            if (response.getResultCode() == 0) {
                                Object object = response.getResultData();
                                if (null != object && object instanceof AlertMessage) {
                                    AlertMessage result = (AlertMessage) object;
                                    MessageUtils.showAlert(UHomeApp.getAppContext(), result);
                                }
                            }
                            break;
                        case 25009:
                            // Only a successful result with a non-empty set saves new tags to both
                            // TagAliasHelper and PushTagStore. A failure, null data or an empty
                            // set re-saves the tags already held in PushTagStore. The data is cast
                            // to Set<String> without a check.
                            if (response.getResultCode() == 0) {
                                Object object = response.getResultData();
                                if (null != object) {
                                    Set<String> tags = (Set<String>) object;
                                    if (tags.size() > 0) {
                                        TagAliasHelper.saveTags(tags);
                                        PushTagStore.getInstance().setTags(tags);
                                    } else {
                                        TagAliasHelper.saveTags(PushTagStore.getInstance().getTags());
                                    }
                                } else {
                                    TagAliasHelper.saveTags(PushTagStore.getInstance().getTags());
                                }
                            } else {
                                TagAliasHelper.saveTags(PushTagStore.getInstance().getTags());
                            }

                            break;
                        case 4006:
                            break;
                        case 4002:
                            break;
                        case 4004:
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {

        }

    }

    @Override
    public void onRequestUpdate(Request request, Response response) {

    }

    /**
     * 执行一个调用请求
     *
     * @param target
     * @param id
     * @param parameter
     * @return
     */
    private Request newEvent(RequestProcessor target, int id, Object parameter) {
        // Each request carries this class's name and the given id, and reports back to this
        // receiver's onRequestFinish, which switches on that id.
        Request request = new Request(JPushReceiver.class.getCanonicalName());
        request.setId(id);
        request.setData(parameter);
        request.setListener(this);
        target.process(request);

        return request;
    }

    /***
     * 将推送消息格式转换为FlashBoxNotice实体类
     *
     * @param json
     */
    private FlashBoxNotice parseMessage(JSONObject json) {
        if (json == null) {
            return null;
        }
        FlashBoxNotice notice = new FlashBoxNotice();
        // Each missing key yields an empty string, url and title through optString's own default.
        // As a result, notice.type.equals in handleLikeOrAuth cannot hit a null.
        notice.type = json.optString("type", "");
        notice.userId = json.optString("userId", "");//接收人id
        notice.sendUserId = json.optString("sendUserId", "");//发送人id
        notice.sender = json.optString("sender", "");//发送消息名
        notice.serviceId = json.optString("serviceId", "");
        notice.groupId = json.optString("groupId", "");
        notice.contentType = json.optString("contentType", "");
        notice.content = json.optString("content", "");

        notice.objectId = json.optString("objectId", "");
        notice.instCode = json.optString("instCode", "");
        notice.url = json.optString("url");
        notice.title = json.optString("title");
        return notice;
    }

    /**
     * onMessage gets the notice type and the notice, or null for type 50001. onRefresh is called
     * only from notifyRefresh.
     */
    public static interface PushListener {

        public void onMessage(String type, Object flashBoxNotice);

        public void onRefresh();
    }

    /**
     * 添加监听器
     *
     * @param listener
     */
    public static void addListener(PushListener listener) {
        synchronized (listeners) {
            // A listener that is already present is not added again.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 移除监听器
     *
     * @param listener
     */
    public static void removeListener(PushListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                // Removing a listener that is not registered does nothing.
                listeners.remove(listener);
            }
        }
    }

    /**
     * 通知监听器
     *
     * @param status
     * @param message
     */
    public static void notifyListeners(String status, Object message) {
        synchronized (listeners) {
            // Callbacks run on the caller's thread while the list lock is held, and null entries
            // are skipped.
            for (PushListener listener : listeners) {
                if (listener != null) {
                    listener.onMessage(status, message);
                }
            }
        }
    }

    /**
     * 通知刷新
     */
    public static void notifyRefresh() {
        synchronized (listeners) {
            // Each registered non-null listener is told to refresh, under the same lock as
            // notifyListeners.
            for (PushListener listener : listeners) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        }
    }

}
